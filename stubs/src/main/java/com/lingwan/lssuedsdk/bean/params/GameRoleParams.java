// Stand-in for the channel SDK's role report bean (a sign-in SDK that can't be had): the setters the
// app calls and getReportType; toString shows every field set.
package com.lingwan.lssuedsdk.bean.params;

import java.util.LinkedHashMap;
import java.util.Map;

public class GameRoleParams {

    private final Map<String, Object> fields = new LinkedHashMap<>();
    private int reportType;

    public void setReportType(int v) { reportType = v; fields.put("reportType", v); }
    public int getReportType() { return reportType; }
    public void setRoleId(String v) { fields.put("roleId", v); }
    public void setRoleName(String v) { fields.put("roleName", v); }
    public void setRoleLevel(String v) { fields.put("roleLevel", v); }
    public void setRoleUnionName(String v) { fields.put("roleUnionName", v); }
    public void setServerId(String v) { fields.put("serverId", v); }
    public void setServerName(String v) { fields.put("serverName", v); }
    public void setServerCreatedTime(String v) { fields.put("serverCreatedTime", v); }
    public void setRoleCreateTime(int v) { fields.put("roleCreateTime", v); }
    public void setRoleVipLevel(String v) { fields.put("roleVipLevel", v); }
    public void setRoleUpLevelTime(int v) { fields.put("roleUpLevelTime", v); }
    public void setRoleBalance(int v) { fields.put("roleBalance", v); }
    public void setTotal_recharge(int v) { fields.put("total_recharge", v); }
    public void setProfessionName(String v) { fields.put("professionName", v); }
    public void setProfessionId(String v) { fields.put("professionId", v); }

    @Override
    public String toString() {
        return "GameRoleParams" + fields;
    }
}
