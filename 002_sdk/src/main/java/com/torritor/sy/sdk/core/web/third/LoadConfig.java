/*
 * Serializable settings for one third-party web page, built with chained setters and carried as an
 * Intent extra. ThirdAntiCheatWebActivity.load puts it in, then onCreate reads the URL back and
 * onBackPressed consults the back-key flag.
 */
package com.torritor.sy.sdk.core.web.third;

import java.io.Serializable;

/**
 * 第三方网页的加载配置，随 Intent 传给页面
 */
public class LoadConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String url;
    private SizeType sizeType = SizeType.NORMAL;
    /**
     * Defaults to true, so the back key closes the page unless a caller turns it off.
     */
    private boolean canBankToFinishActivity = true;

    public LoadConfig(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public LoadConfig setSizeType(SizeType sizeType) {
        this.sizeType = sizeType;
        return this;
    }

    public boolean isCanBankToFinishActivity() {
        return canBankToFinishActivity;
    }

    /** false: the back key does not close the page. */
    public LoadConfig setCanBankToFinishActivity(boolean canBankToFinishActivity) {
        this.canBankToFinishActivity = canBankToFinishActivity;
        return this;
    }

    public enum SizeType {
        NORMAL
    }
}
