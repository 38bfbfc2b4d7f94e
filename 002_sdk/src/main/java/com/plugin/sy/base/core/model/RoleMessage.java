/*
 * Holds the selected game role and its owner: role id and name, user id, and server id and name,
 * all as text. It is a plain bean with no checks, and each field stays null until set, so readers
 * must allow for null.
 */
package com.plugin.sy.base.core.model;

/**
 * 游戏角色信息，由游戏在选好角色后设置。serverId 为文本，使用时按数字读取。
 */
public class RoleMessage {

    private String roleId;
    private String roleName;
    private String userId;
    private String serverId;
    private String serverName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
