/*
 * Holds the anti-cheat settings that SyHTAntiCheatUtil reads back from the JSON cached in shared
 * preferences: two risk switches, two product IDs and a nested holder of business IDs. The utility
 * reads the anti-cheat switch, the anti-cheat product ID and the anti-cheat business ID from it.
 */
package com.torritor.sy.sdk.core.ht;

import java.io.Serializable;

public class SyHTBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean riskControlSwitch;

    /**
     * Once a config exists, this flag decides whether anti-cheat runs; left unset, it keeps Java's
     * default false, which disables init, token requests and role info.
     */
    private boolean riskControlAntiCheatSwitch;
    /**
     * 网易易盾产品标识
     */
    private String yiDunProductId;

    /**
     * Replaces the meta product ID only when non-empty.
     */
    private String yiDunAntiCheatProductId;

    /**
     * May be null; the utility then falls back to the meta business ID.
     */
    private YdBusinessIdDTO yiDunBusinessIdMap;

    public String getYiDunAntiCheatProductId() {
        return yiDunAntiCheatProductId;
    }

    public void setYiDunAntiCheatProductId(String yiDunAntiCheatProductId) {
        this.yiDunAntiCheatProductId = yiDunAntiCheatProductId;
    }

    public boolean getRiskControlSwitch() {
        return riskControlSwitch;
    }

    public void setRiskControlSwitch(boolean riskControlSwitch) {
        this.riskControlSwitch = riskControlSwitch;
    }

    public boolean getRiskControlAntiCheatSwitch() {
        return riskControlAntiCheatSwitch;
    }

    public void setRiskControlAntiCheatSwitch(boolean riskControlAntiCheatSwitch) {
        this.riskControlAntiCheatSwitch = riskControlAntiCheatSwitch;
    }

    public String getYiDunProductId() {
        return yiDunProductId;
    }

    public void setYiDunProductId(String yiDunProductId) {
        this.yiDunProductId = yiDunProductId;
    }

    public YdBusinessIdDTO getYiDunBusinessIdMap() {
        return yiDunBusinessIdMap;
    }

    public void setYiDunBusinessIdMap(YdBusinessIdDTO yiDunBusinessIdMap) {
        this.yiDunBusinessIdMap = yiDunBusinessIdMap;
    }

    /**
     * Its anti-cheating ID becomes both the token business ID and the game key passed to init.
     */
    public static class YdBusinessIdDTO implements Serializable{
        private static final long serialVersionUID = 1L;

        /**
         * 网易易盾注册安全业务标识
         */
        private String businessIdRegister;

        /**
         * 易盾反外挂业务标识
         */
        private String businessIdAntiCheating;

        public String getBusinessIdRegister() {
            return businessIdRegister;
        }

        public void setBusinessIdRegister(String businessIdRegister) {
            this.businessIdRegister = businessIdRegister;
        }

        public String getBusinessIdAntiCheating() {
            return businessIdAntiCheating;
        }

        public void setBusinessIdAntiCheating(String businessIdAntiCheating) {
            this.businessIdAntiCheating = businessIdAntiCheating;
        }
    }
}
