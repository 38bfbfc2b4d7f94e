/*
 * Wires the HTProtect anti-cheat SDK into the app. It resolves a product ID and a business ID from
 * the config cached in shared preferences and from the app's meta data, initialises the SDK, and
 * then fetches tokens, sets role info and logs out through it. Each SDK path checks isHTInit
 * first; when the flag is false it runs initHTAntiCheat and continues from that callback, so
 * callers need not initialise in advance. startPoll schedules executePollTask on a single-thread
 * executor, and cancel shuts that executor down and clears it so the next startPoll builds a new
 * one. Exceptions are caught inside each method and sent through reportError rather than thrown.
 */
package com.torritor.sy.sdk.core.ht;

import android.text.TextUtils;
import android.util.Log;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.exception.SyException;
import com.torritor.sy.sdk.core.utils.Utils;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;
import com.netease.htprotect.HTProtect;
import com.netease.htprotect.HTProtectConfig;
import com.netease.htprotect.result.AntiCheatResult;
import com.plugin.sy.base.core.model.RoleMessage;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反外挂工具类
 * 提供网易易盾反外挂SDK相关功能
 */
public class SyHTAntiCheatUtil {

    /** 日志标签 */
    private static final String TAG = "SyHTAntiCheatUtil";
    /**
     * Set only inside the HTProtect.init listener: true on the success or already-initialised
     * code, false otherwise; the token, role and logout paths read it to decide whether to
     * initialise first.
     */
    public static AtomicBoolean isHTInit = new AtomicBoolean(false);
    /** 是否已开始轮询 */
    public static AtomicBoolean isStartPoll = new AtomicBoolean(false);
    /** Token轮询调度器 */
    private static ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * 获取易盾反外挂配置
     * @return 易盾反外挂配置对象，可能为null
     */
    public static SyHTBean getSyConfig() {
        // Reads the cached JSON from the global preferences on every call, so a config stored
        // later is seen at once; a missing key gives null, and a read or parse failure is reported
        // and also gives null.
        try {
            String json = SyGlobalUtils.syUtil().activity().globalSP().getString(SyHtConstants.SP_CACHE_HT_INFO_KEY, null);
            LogUtils.d(TAG, "getSyConfig: json = " + json);
            if (json == null) return null;
            return SyGlobalUtils.syUtil().gson().from(json, SyHTBean.class);
        } catch (Exception e) {
            reportError("getSyConfig", e);
            LogUtils.e(TAG, "getSyConfig failed: " + e.getMessage());
        }
        return null;
    }

    /**
     * 获取产品ID，优先使用传入参数，其次使用配置数据，最后使用Meta数据
     * @param productIdWx 传入的产品ID
     * @return 有效的产品ID
     */
    private static String getProductId(String productIdWx) {
        // The lookup runs only when the argument is empty. The meta value is read first and then
        // replaced by the config's anti-cheat product ID if that is non-empty, so the cached
        // config wins over meta data. For example, a null argument with meta "A" and config "B"
        // yields "B", and with an empty config ID yields "A". On an exception the value reached so
        // far is returned.
        try {
            if (TextUtils.isEmpty(productIdWx)) {
                productIdWx = SyGlobalUtils.syUtil().getMetaData(SyHtConstants.META_ANTI_CHEAT_PRODUCT_ID, "");
                SyHTBean config = getSyConfig();
                if (config != null && !TextUtils.isEmpty(config.getYiDunAntiCheatProductId())) {
                    LogUtils.d(TAG, "Using product ID from config: " + SyGlobalUtils.syUtil().gson().toJson(config));
                    productIdWx = config.getYiDunAntiCheatProductId();
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "getProductId: e= " + e.getMessage());
        }
        return productIdWx;
    }

    /**
     * 获取业务ID，优先使用传入参数，其次使用配置数据，最后使用Meta数据
     * @param businessIdWx 传入的业务ID
     * @return 有效的业务ID
     */
    private static String getBusinessId(String businessIdWx) {
        // Same order as getProductId: a non-empty argument is returned unchanged; otherwise the
        // meta value is taken and overridden by the map's anti-cheat business ID when the map
        // exists and that ID is non-empty.
        try {
            if (TextUtils.isEmpty(businessIdWx)) {
                businessIdWx = SyGlobalUtils.syUtil().getMetaData(SyHtConstants.META_ANTI_CHEAT_BUSINESS_ID, "");
                SyHTBean config = getSyConfig();
                if (config != null && config.getYiDunBusinessIdMap() != null &&
                        !TextUtils.isEmpty(config.getYiDunBusinessIdMap().getBusinessIdAntiCheating())) {
                    LogUtils.d(TAG, "Using business ID from config: " + SyGlobalUtils.syUtil().gson().toJson(config));
                    businessIdWx = config.getYiDunBusinessIdMap().getBusinessIdAntiCheating();
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "getBusinessId: e= " + e.getMessage());
        }
        return businessIdWx;
    }

    /**
     * 获取是否启用反外挂风控开关
     * @return 是否启用反外挂风控，默认为true
     */
    private static boolean getAntiCheatRiskControlSwitch() {
        // Defaults to enabled: no cached config, or an exception while reading it, returns true,
        // so only a stored config can switch anti-cheat off.
        try {
            SyHTBean config = getSyConfig();
            return config == null || config.getRiskControlAntiCheatSwitch();
        } catch (Exception e) {
            Log.d(TAG, "getBusinessId: e= " + e.getMessage());
        }
        return true;
    }

    /**
     * 配置日志记录
     */
    private static void configureLogging() {
        // The flag comes from meta data with default "0"; a value of "1" turns LogUtils debug
        // output on.
        try {
            LogUtils.setDebugLogModel("1".contains(SyGlobalUtils.syUtil().getMetaData(SyHtConstants.KEY_HT_LOG_DEBUG, "0")));
        } catch (Exception e) {
            Log.d(TAG, "configureLogging: e = " + e.getMessage());
        }
    }

    /**
     * 验证配置是否有效
     * @param productId 产品ID
     * @param isEnable 风控开关状态
     * @return 配置是否有效
     */
    private static boolean isValidConfig(String productId, boolean isEnable) {
        // Both must hold; an empty product ID or a disabled switch makes init skip the SDK and
        // answer its callback with false.
        return !TextUtils.isEmpty(productId) && isEnable;
    }

    /**
     * 初始化易盾反外挂
     * @param productIdWx 易盾产品ID
     * @param callback 初始化回调
     */
    public static void initHTAntiCheat(String productIdWx, HTAntiCheatInitCallback callback) {
        try {
            // Answers success at once when the flag is set, so repeated calls do not reach
            // HTProtect.init again.
            if (isHTInit.get()) {
                LogUtils.d(TAG, "HT already initialized");
                if (callback != null) callback.onInitResult(true);
                return;
            }

            configureLogging();
            LogUtils.d(TAG, "Initializing AntiCheat, isHTInit=" + isHTInit.get());

            // Internal callers pass null, which sends the ID through the config and meta lookup.
            String productId = getProductId(productIdWx);
            final boolean isEnable = getAntiCheatRiskControlSwitch();

            if (isValidConfig(productId, isEnable)) {
                LogUtils.d(TAG, "Initiating AntiCheat with productId: " + productId);
                // The channel ID falls back to "2" when the meta key is absent; the game ID and
                // app key fall back to empty strings.
                String channelIdWx = SyGlobalUtils.syUtil().getMetaData(SyHtConstants.META_FX_CHANNEL_ID, "2");
                String gameIdWx = SyGlobalUtils.syUtil().getMetaData(SyHtConstants.META_FX_GAME_ID, "");
                String appKey = SyGlobalUtils.syUtil().getMetaData(SyHtConstants.META_SY_APP_KEY, "");
                HTProtectConfig initConfig = new HTProtectConfig();
                // The game key is the anti-cheat business ID; passing null forces the config and
                // meta lookup for it.
                initConfig.setGameKey(getBusinessId(null));
                initConfig.setServerType(1);
                initConfig.setChannel(channelIdWx);

                initConfig.setExtraData("APP_KEY", appKey);
                initConfig.setExtraData("CHANNEL_ID", channelIdWx);
                initConfig.setExtraData("GAME_ID", gameIdWx);
                // Init is asynchronous: the flag and the callback are set only in this listener,
                // so code after this call cannot assume the SDK is ready.
                HTProtect.init(SyGlobalUtils.syUtil().application(), productId, (code, message) -> {
                    LogUtils.d(TAG, "AntiCheat init result: code=" + code + ", message=" + message);
                    try {
                        // The already-initialised code counts as success and still marks the SDK
                        // ready; any other code clears the flag and is reported.
                        if (code == SyHtConstants.CODE_SUCCESS || code == SyHtConstants.CODE_ALREADY) {
                            isHTInit.set(true);
                            LogUtils.d(TAG, "AntiCheat init success");
                        } else {
                            isHTInit.set(false);
                            reportError("initHTAntiCheat", new SyHTAntiCheatException("Init failed: code=" + code + ", message=" + message));
                        }
                        // The callback receives the flag just set, so it gets true only for the
                        // two accepted codes.
                        if (callback != null) {
                            callback.onInitResult(isHTInit.get());
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, "Error in AntiCheat init callback: " + e.getMessage());
                    }
                }, initConfig);
            } else {
                LogUtils.d(TAG, "AntiCheat init skipped: productId=" + productId + ", riskControlSwitch=" + isEnable);
                // A skipped init still answers false, which makes the token, role and logout paths
                // give up.
                if (callback != null) callback.onInitResult(false);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Error initializing AntiCheat: e = " + e.getMessage());
            reportError("initHTAntiCheat", e);
            // An exception before the SDK call is reported and answered with false, so a waiting
            // caller still gets a result.
            if (callback != null) callback.onInitResult(false);
        }
    }

    /**
     * 开始轮询获取反作弊令牌
     */
    public static void startPoll() {
        try {
            Log.d(TAG, "startPoll called" );
            // Only the caller that wins the false-to-true compare-and-set schedules the repeating
            // task, so repeated calls add at most one until cancel clears the flag.
            boolean shouldStartSchedule = !isStartPoll.get() && isStartPoll.compareAndSet(false, true);
            // Checked twice, the second time under the class lock, because cancel sets the
            // scheduler to null; it is recreated here so a poll started after logOut has an
            // executor.
            if (scheduler == null || scheduler.isShutdown() ) {
                synchronized (SyHTAntiCheatUtil.class){
                    if (scheduler == null || scheduler.isShutdown() ) {
                        Log.d(TAG, "startPoll: scheduler == null || scheduler.isShutdown()" );
                        scheduler = Executors.newSingleThreadScheduledExecutor();
                    }
                }
            }
            if (shouldStartSchedule) {
                Log.i(TAG, "Starting polling schedule");
                // With both constants at 30 * 60, the task first runs 1800 seconds after this
                // call, then 1800 seconds after each run ends, since fixed delay counts from
                // completion.
                scheduler.scheduleWithFixedDelay(
                        SyHTAntiCheatUtil::executePollTask,
                        SyHtConstants.POLLING_INIT_TIME_OUT,
                        SyHtConstants.POLLING_TIME_OUT,
                        TimeUnit.SECONDS
                );
            }
            // One poll runs immediately on every call, including calls that scheduled nothing.
            executePollTask();
        } catch (Exception e) {
            Log.e(TAG, "startPoll: e ="+ e.getMessage());
        }
    }

    /**
     * 执行轮询任务
     */
    public static void executePollTask() {
        try {
            Log.i(TAG, "executePollTask: ");
            // Uses the 3000 ms timeout and a null business ID, so the ID comes from config or meta
            // data.
            getHTAntiCheatToken(SyHtConstants.TOKEN_GET_TIMEOUT,null, result -> {
                try {
                    // A token with content goes to the event layer's anti-cheat check. Anything
                    // else is reported only while the switch is on, because getHTAntiCheatToken
                    // already answers null when the switch is off.
                    if (result != null && !TextUtils.isEmpty(result.token)) {
                        Log.i(TAG, "AntiCheat token received");
                        SyGlobalUtils.event().checkAntiCheat(result);
                    } else {
                        if (getAntiCheatRiskControlSwitch()) {
                            Log.w(TAG, "AntiCheat token is null or empty");
                            reportError("getHTAntiCheatToken", new SyHTAntiCheatException("Token result is null or empty: " + SyGlobalUtils.syUtil().gson().toJson(result)));
                        } else {
                            Log.i(TAG, "executePollTask: getAntiCheatRiskControlSwitch = false");
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG,"AntiCheat Error processing token result: " + e.getMessage(), e);
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "executePollTask: e ="+ e.getMessage());
        }
    }

    /**
     * 获取反作弊令牌
     * @param time 超时时间（毫秒）
     * @param gameId 业务ID，为空时从配置中读取
     * @param callback 获取Token的回调
     */
    public static void getHTAntiCheatToken(int time, String gameId, HTAntiCheatTokenCallback callback) {
        try {
            LogUtils.d(TAG, "Getting HT anti-cheat token");
            // A non-empty gameId is used as the business ID as given; an empty one triggers the
            // config and meta lookup.
            String businessId = getBusinessId(gameId);
            final boolean isEnable = getAntiCheatRiskControlSwitch();
            // Without a business ID, or with the switch off, the callback gets null at once and
            // the SDK is not called.
            if (TextUtils.isEmpty(businessId) || !isEnable) {
                LogUtils.d(TAG, "Token request skipped: businessId=" + businessId + ", riskControlSwitch=" + isEnable);
                if (callback != null) callback.onTokenReceived(null);
                return;
            }
            LogUtils.d(TAG, "Requesting token with businessId: " + businessId);
            if (isHTInit.get()) {
                LogUtils.d(TAG, "HT is initialized, getting token directly");
                // The SDK result is posted through SyHandler.getUi(), so processTokenResult and
                // the callback run there rather than on the SDK's callback thread.
                HTProtect.getTokenAsync(time, businessId,
                        result -> SyHandler.getUi().post(() -> processTokenResult(result, businessId, callback)));
            } else {
                LogUtils.d(TAG, "HT not initialized, initializing first");
                // When not initialised, init runs first and the token request continues only from
                // its success callback; a failed init answers null.
                initHTAntiCheat(null, (success) -> {
                    if (success) {
                        LogUtils.d(TAG, "HT init success, getting token");
                        HTProtect.getTokenAsync(time, businessId,
                                result -> SyHandler.getUi().post(() -> processTokenResult(result, businessId, callback)));
                    } else {
                        Log.w(TAG, "HT init failed, cannot get token");
                        if (callback != null) callback.onTokenReceived(null);
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting HT token: " + e.getMessage(), e);
            reportError("getHTAntiCheatToken", e);
            if (callback != null) callback.onTokenReceived(null);
        }
    }

    /**
     * 处理Token获取结果
     * @param result 反作弊Token结果
     * @param businessId 业务ID
     * @param callback 回调接口
     */
    private static void processTokenResult(AntiCheatResult result, String businessId, HTAntiCheatTokenCallback callback) {
        try {
            // Serialised once, for the log and for a possible error report.
            String resultJson = SyGlobalUtils.syUtil().gson().toJson(result);
            LogUtils.d(TAG, "Token result: " + resultJson);
            // The callback gets the raw result before any reporting, including results with a
            // failure code; a null result is passed on without a report.
            if (callback != null) callback.onTokenReceived(result);
            // Any non-null result whose code is not 200 is reported with the business ID and the
            // result JSON.
            if (result != null && result.code != SyHtConstants.CODE_SUCCESS ) {
                reportError("getHTAntiCheatToken", new SyHTAntiCheatException("Token retrieval error: businessId = " + businessId + "==" + resultJson));
            }
        } catch (Exception e) {
            Log.e(TAG, "Error processing token result: " + e.getMessage(), e);
            reportError("processTokenResult", e);
        }
    }

    /**
     * 设置角色信息
     * @param roleMessage 角色信息
     * @param gameId 业务ID，为空时从配置中读取
     */
    public static void setRoleInfo(RoleMessage roleMessage, String gameId) {
        try {
            // A null role returns before any lookup, so it never triggers init.
            if (roleMessage == null) {
                LogUtils.w(TAG, "RoleMessage is null, skipping setRoleInfo");
                return;
            }
            LogUtils.d(TAG, "Setting role info");
            String businessId = getBusinessId(gameId);
            final boolean isEnable = getAntiCheatRiskControlSwitch();
            // Same guard as the token path, but with no callback, so a skip shows only in the log.
            if (TextUtils.isEmpty(businessId) || !isEnable) {
                LogUtils.d(TAG, "Set role info skipped: businessId=" + businessId + ", riskControlSwitch=" + isEnable);
                return;
            }
            LogUtils.d(TAG, "Setting role info with businessId: " + businessId);
            // As in getHTAntiCheatToken, an uninitialised SDK is initialised first and the role is
            // set from the success callback; a failed init drops the role info.
            if (isHTInit.get()) {
                LogUtils.d(TAG, "HT initialized, setting role info directly");
                setRoleInfoInternal(businessId, roleMessage);
            } else {
                LogUtils.d(TAG, "HT not initialized, initializing first");
                initHTAntiCheat(null, (success) -> {
                    if (success) {
                        LogUtils.d(TAG, "HT init success, setting role info");
                        setRoleInfoInternal(businessId, roleMessage);
                    } else {
                        Log.w(TAG, "HT init failed, cannot set role info");
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "Error setting role info: " + e.getMessage(), e);
            reportError("setRoleInfo", e);
        }
    }

    /**
     * 内部方法：设置角色信息到HT SDK
     * @param businessId 业务ID
     * @param roleMessage 角色信息
     */
    private static void setRoleInfoInternal(String businessId, RoleMessage roleMessage) {
        try {
            // The extra JSON carries the app key, SDK version and app version name and is handed
            // to the SDK as a string.
            JSONObject extra = new JSONObject();
            extra.put("AppKey", SyGlobalUtils.syUtil().appKey());
            extra.put("SdkVersion", SyGlobalUtils.syUtil().getSdkVersion());
            extra.put("GameVersion", SyGlobalUtils.syUtil().getAppVersionName());
            // The user ID is sent in its string form; the server ID goes through Utils.getValue
            // with 0 as the fallback argument.
            HTProtect.setRoleInfo(businessId, roleMessage.getRoleId(), roleMessage.getRoleName(),
                    String.valueOf(roleMessage.getUserId()), roleMessage.getServerName(),
                    Utils.getValue(roleMessage.getServerId(), 0), extra.toString());
        } catch (JSONException e) {
            // Only JSONException is caught here; other exceptions propagate to the caller.
            Log.e(TAG, "JSON error while setting role info: " + e.getMessage(), e);
            reportError("setRoleInfoInternal", e);
        }
    }

    /**
     * 注销时的清理操作
     */
    public static void logOut() {
        try {
            // Polling stops before logging out, so the scheduled task no longer fetches tokens
            // afterwards; cancel can block this thread for up to five seconds while the executor
            // drains.
            cancel();
            if (isHTInit.get()) {
                LogUtils.d(TAG, "Logging out from HT");
                HTProtect.logOut();
            } else {
                LogUtils.d(TAG, "HT not initialized, initializing before logout");
                // Logout also initialises the SDK when it is not ready, then logs out from the
                // success callback.
                initHTAntiCheat(null, (success) -> {
                    if (success) {
                        LogUtils.d(TAG, "HT init success, logging out");
                        HTProtect.logOut();
                    } else {
                        Log.w(TAG, "HT init failed, cannot logout");
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "Error during logout: " + e.getMessage(), e);
            reportError("logOut", e);
        }
    }


    /**
     * 释放资源
     */
    public static void cancel() {
        try {
            Log.d(TAG, "cancel: ");
            // Clearing the flag first lets the next startPoll win its compare-and-set and schedule
            // again.
            isStartPoll.set(false);
            if (scheduler != null && !scheduler.isShutdown()) {
                // shutdown stops new runs, then up to 5 seconds are allowed for a running poll
                // before shutdownNow forces it.
                scheduler.shutdown();
                try {
                    if (!scheduler.awaitTermination(5, TimeUnit.SECONDS)) {
                        scheduler.shutdownNow();
                    }
                } catch (InterruptedException e) {
                    // If interrupted while waiting, the executor is forced down and the interrupt
                    // status is restored for the caller.
                    scheduler.shutdownNow();
                    Thread.currentThread().interrupt();
                }
                // A null field makes startPoll build a fresh executor on its next call.
                scheduler = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "Error destroying resources: " + e.getMessage(), e);
        }
    }

    /**
     * 报告错误信息到统一日志系统
     * @param functionName 功能名称
     * @param e 异常对象
     */
    public static void reportError(String functionName, Exception e) {
        // The label joins a fixed prefix, the class name and the function name; the event layer
        // gets it with the exception and a completion action that only logs.
        String errorInfo = "反外挂：SyHTAntiCheatUtil:" + functionName;
        SyGlobalUtils.event().throwErr(errorInfo, e, () -> LogUtils.d(TAG, "Error reported: " + functionName));
        // A null exception is still passed to throwErr but skips this error log.
        if (e != null) {
            LogUtils.e(TAG, "Reported error [" + functionName + "]: " + e.getMessage());
        }
    }

    /**
     * 反外挂令牌获取回调接口
     */
    public interface HTAntiCheatTokenCallback {
        /**
         * Called with null when the request is skipped, init fails or an exception occurs;
         * otherwise with the SDK result, which may carry a failure code.
         */
        void onTokenReceived(AntiCheatResult result);
    }

    /**
     * 反外挂初始化回调接口
     */
    public interface HTAntiCheatInitCallback {
        /**
         * Receives true only when the flag was already set or the init listener got the success or
         * already-initialised code.
         */
        void onInitResult(boolean success);
    }

    /**
     * 反外挂异常类
     */
    public static class SyHTAntiCheatException extends SyException {
        /**
         * Carries the messages for init failures, empty tokens and token error codes sent through
         * reportError.
         */
        public SyHTAntiCheatException(String message) {
            super(message);
        }

        public SyHTAntiCheatException(String message, Throwable cause) {
            super(message, cause);
        }

        public SyHTAntiCheatException(Throwable cause) {
            super(cause);
        }
    }
}
