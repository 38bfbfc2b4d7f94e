// Stand-in for the channel SDK's payment bean (a billing SDK that can't be had): the setters the app
// calls; toString shows every field set.
package com.lingwan.lssuedsdk.bean.params;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayParams {

    private final Map<String, Object> fields = new LinkedHashMap<>();

    public void setGorder(String v) { fields.put("gorder", v); }
    public void setServerID(String v) { fields.put("serverID", v); }
    public void setServerName(String v) { fields.put("serverName", v); }
    public void setRoleID(String v) { fields.put("roleID", v); }
    public void setAccessToken(String v) { fields.put("accessToken", v); }
    public void setRoleLevel(String v) { fields.put("roleLevel", v); }
    public void setRoleVipLevel(String v) { fields.put("roleVipLevel", v); }
    public void setRoleName(String v) { fields.put("roleName", v); }
    public void setMoney(int v) { fields.put("money", v); }
    public void setRate(int v) { fields.put("rate", v); }
    public void setProductDesc(String v) { fields.put("productDesc", v); }
    public void setProductId(String v) { fields.put("productId", v); }
    public void setProductName(String v) { fields.put("productName", v); }
    public void setProductNumber(String v) { fields.put("productNumber", v); }
    public void setExtension(String v) { fields.put("extension", v); }
    public void setNotifyUrl(String v) { fields.put("notifyUrl", v); }

    @Override
    public String toString() {
        return "PayParams" + fields;
    }
}
