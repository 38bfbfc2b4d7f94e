package com.torritor.sy.sdk.wx;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用程序的编译版本配置
 */
public final class BuildConfig {

    /** 是否为调试模式 */
    public static final boolean DEBUG = false;

    /** sdk编译为aar时的版本号 */
    public static final String MAVEN_AAR_VERSION = "4.3.16";

    public static final String SDK_VERSION = "5.6.31";

    /** Gradle构建类型 */
    public static final String BUILD_TYPE = "release";

    /** 默认配置名 */
    public static final String DEFAULT_CONFIG = "configRelease";

    /** 库包名 */
    public static final String LIBRARY_PACKAGE_NAME = "com.torritor.sy.sdk.wx";

    /** 调试用的域名配置 */
    public static final Map<String, Map<String, String>> DEBUG_HOST_CONFIG_MAP = new HashMap<>();

    /** 接口路径的默认后缀 */
    public static final Map<String, String> DEFAULT_URL_SUFFIX = new HashMap<String, String>() {
        {
            put("ANTI_ADDICTION", "/h5sdk/client/antiIndulged");
            put("CUSTOMER", "/h5sdk/suspend");
            put("FLOAT_BALL_FUN", "/h5sdk/floatWindow");
            put("GIFT", "/h5sdk/apiYellowLogin/arrived");
            put("LOGIN", "/h5sdk/client/v2/login");
            put("NEW_GAME", "/h5sdk/apiYellowLogin/newgames");
            put("PAY", "/h5sdk/charge");
            put("PERSONAL", "/h5sdk/apiYellowLogin/personal");
            put("SILENT_LOGIN", "/h5sdk/client/silent/login");
            put("VIP_WINDOW", "/h5sdk/apiYellowLogin/vip-customer?type=" + "snmj");
        }
    };

    /** 域名配置 */
    public static final Map<String, String> HOST_CONFIG = new HashMap<String, String>() {
        {
            put("CONFIG_NAME", "示例线上");
            put("sort", "3");
            put("AD_PATCH_SERVER", "https://ad.service-b.example/");
            put("AD_SERVER", "https://apithird.service-c.example/");
            put("CLOUD_APP_SERVER", "https://platform-cloud.service-b.example/");
            put("LOG_SERVER", "https://h5.service-c.example/");
            put("SY_BEHAVIOR_SERVER", "https://behavior.service-c.example/");
            put("SY_HOST_URLS", "https://h5.service-c.example/,https://h5.service-d.example/,https://h5.service-e.example/");
            put("SY_HOTFIX_SERVER", "https://platform-cloud.service-b.example/");
            put("SY_IPV6_SERVER", "https://h5-v6.service-b.example/");
            put("SY_SERVER", "https://h5.service-c.example/");
            put("WEB_SERVER", "https://hs.service-c.example/");
        }
    };
}
