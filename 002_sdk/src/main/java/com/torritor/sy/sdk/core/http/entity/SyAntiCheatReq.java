/*
 * Request body for the anti-cheat report, filled one field at a time and sent as JSON under the
 * names given.
 */
package com.torritor.sy.sdk.core.http.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 反外挂上报请求，字段名与签名参数名一致
 */
public class SyAntiCheatReq {

    /**
     * Boxed types let a field stay null, and Gson drops null fields from the body; the signing
     * helper skips null values in the same way.
     */
    @SerializedName("appkey")
    private Integer appKey;
    @SerializedName("user_id")
    private Long userId;
    @SerializedName("role_id")
    private String roleId;
    @SerializedName("risk_data")
    private String riskData;
    /**
     * Has no SerializedName, so it is sent as sign; unlike the signed fields, it has no getter.
     */
    private String sign;

    public Integer getAppKey() {
        return appKey;
    }

    public void setAppKey(Integer appKey) {
        this.appKey = appKey;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRiskData() {
        return riskData;
    }

    public void setRiskData(String riskData) {
        this.riskData = riskData;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
