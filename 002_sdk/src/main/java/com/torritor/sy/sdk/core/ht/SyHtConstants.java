package com.torritor.sy.sdk.core.ht;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 易盾常量类
 * 集中管理易盾相关的常量定义
 */
public class SyHtConstants {
    
    /** HT SDK 轮询间隔时间，单位s  | 30分钟 */
    public static final long POLLING_TIME_OUT = 30 * 60;

    /** HT SDK 轮询首次等待时间，单位s  | 30分钟 */
    public static final long POLLING_INIT_TIME_OUT = 30 * 60;

    /** HT SDK 获取token超时时间，单位ms */
    public static final int TOKEN_GET_TIMEOUT = 3 * 1000;

    /** HT SDK 延迟超时时间，单位ms */
    public static final int TOKEN_DELAY_TIMEOUT = 4 * 1000;
    
    /** HT SDK 响应码 - 成功 */
    public static final int CODE_SUCCESS = 200;

    /** HT SDK 响应码 - 已初始化 */
    public static final int CODE_ALREADY = 400;
    
    /** Gson不转义HTML字符 */
    public static final Gson GSON_NO_HTML_ESCAPING = new GsonBuilder().disableHtmlEscaping().create();
    
    /** SharedPreferences键名 - 缓存HT信息 */
    public static final String SP_CACHE_HT_INFO_KEY = "cache_ht_info_key";
    
    /** Meta数据键名 - 易盾产品ID */
    public static final String META_HT_PRODUCT_ID = "WX_HT_PRODUCT_ID";
    
    /** Meta数据键名 - 易盾注册业务ID */
    public static final String WX_HT_BUSINESS_ID_REGISTER = "WX_HT_BUSINESS_ID_REGISTER";
    
    /** Meta数据键名 - 易盾反外挂产品ID */
    public static final String META_ANTI_CHEAT_PRODUCT_ID = "WX_HT_ANTI_CHEAT_PRODUCT_ID";
    
    /** Meta数据键名 - 易盾反外挂业务ID */
    public static final String META_ANTI_CHEAT_BUSINESS_ID = "WX_HT_BUSINESS_ID_ANTI_CHEAT";
    
    /** Meta数据键名 - 渠道ID */
    public static final String META_FX_CHANNEL_ID = "WX_FX_CHANNEL_ID";
    
    /** Meta数据键名 - 游戏ID */
    public static final String META_FX_GAME_ID = "WX_FX_GAME_ID";

    /** Meta数据键名 - 是否输出调试日志 */
    public static final String KEY_HT_LOG_DEBUG = "WX_HT_LOG_DEBUG";

    /**
     * Meta key whose value is sent as the APP_KEY extra data in HTProtectConfig at init.
     */
    public static final String META_SY_APP_KEY = "SY_APP_KEY";
}
