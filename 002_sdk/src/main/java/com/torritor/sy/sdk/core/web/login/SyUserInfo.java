/*
 * An immutable pair of numeric user id and user name, fixed at construction; SyConfig holds the
 * current one.
 */
package com.torritor.sy.sdk.core.web.login;

/**
 * 登录用户信息，由游戏在登录后设置
 */
public class SyUserInfo {

    private long userId;
    private String userName;

    public SyUserInfo(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
