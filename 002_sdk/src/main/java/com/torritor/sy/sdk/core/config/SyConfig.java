/*
 * Holds the logged-in user, which is null until set, and gives the SDK's page addresses: one read
 * from the manifest by URL type, and a built-in anti-cheat page.
 */
package com.torritor.sy.sdk.core.config;

import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.web.login.SyUserInfo;
import com.torritor.sy.sdk.wx.BuildConfig;

/**
 * SDK 配置：登录用户（游戏登录后设置）与网页地址
 */
public class SyConfig {

    private final UtilFactory utilFactory;
    private final WebUrl webUrl = new WebUrl();
    private SyUserInfo userInfo;

    public SyConfig(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
    }

    public SyUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(SyUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public WebUrl webUrl() {
        return webUrl;
    }

    public class WebUrl {

        /** The address set for the type in the app's meta-data under the type's name, or null. */
        public String get(URLType type) {
            // For ANTI_CHEAT_URL the meta-data key is the text ANTI_CHEAT_URL; a number stored
            // there comes back as text through getMetaData.
            return utilFactory.getMetaData(type.name(), null);
        }

        /** 默认反外挂页面 */
        public String antiCheatUrl() {
            // The path is appended directly, so the host value must end in a slash to form a valid
            // address.
            return BuildConfig.HOST_CONFIG.get("WEB_SERVER") + "h5sdk/antiCheat";
        }
    }
}
