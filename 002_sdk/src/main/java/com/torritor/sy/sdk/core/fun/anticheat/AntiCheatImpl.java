/*
 * Reports an anti-cheat detection result to the server and reacts when the server flags the
 * player. checkAntiCheat builds a request from the current user, role and app versions, wraps the
 * detection token and code in JSON risk data, signs it and sends it asynchronously. When the
 * response reports a hit with a non-zero action, the response is cached in SharedPreferences and
 * the anti-cheat web page is opened on the UI thread. getAntiCheatContent reads that cache back,
 * so it returns an empty string until a hit has been stored.
 */
package com.torritor.sy.sdk.core.fun.anticheat;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.ht.LogUtils;
import com.torritor.sy.sdk.core.ht.SyHTAntiCheatUtil;
import com.torritor.sy.sdk.core.ht.SyHtConstants;
import com.torritor.sy.sdk.core.ht.SyRiskDataBean;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.http.entity.SyAntiCheatReq;
import com.torritor.sy.sdk.core.http.entity.SyAntiCheatResp;
import com.torritor.sy.sdk.core.utils.Utils;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;
import com.torritor.sy.sdk.core.web.login.SyUserInfo;
import com.torritor.sy.sdk.core.web.third.LoadConfig;
import com.torritor.sy.sdk.core.web.third.ThirdAntiCheatWebActivity;
import com.netease.htprotect.result.AntiCheatResult;
import com.plugin.sy.base.core.model.RoleMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * 防外挂的管理类
 **/

public class AntiCheatImpl implements AntiCheatEvent {

    /**
     * Log tag shared by every log call in this class.
     */
    public static final String TAG = "sy-AntiCheatImpl";

    /**
     * The same preferences file is written in onResponse and read in getAntiCheatContent, so both
     * must use this helper to stay in sync.
     */
    private SharedPreferences sp() {
        return utilFactory.activity().sp("sy-yd-antiCheat");
    }

    /**
     * Holds the JSON of the latest hit response; each new hit overwrites it.
     */
    public static final String ANTI_CHEAT_KEY = "sy-model-yd-anti-cheat_key";

    /**
     * Source of activity helpers, the app key and the Gson instance used for caching.
     */
    private final UtilFactory utilFactory;

    public AntiCheatImpl(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
    }

    @Override
    public void checkAntiCheat(AntiCheatResult antiCheatResult) {
        try {
            RoleMessage roleMessage = SyGlobalUtils.event().getRoleMessage();
            final SyUserInfo userInfo = SyGlobalUtils.config().getUserInfo();
            Log.d(TAG, "checkAntiCheat: 0");
            if (antiCheatResult == null || userInfo == null) {
                Log.d(TAG, "checkAntiCheat: userInfo ==null");
                return;
            }
            Log.d(TAG, "checkAntiCheat: " + userInfo.getUserId());
            final String appKey = this.utilFactory.base().appKey();
            final String appVersionName = SyGlobalUtils.syUtil().getAppVersionName();
            final String sdkVersion = SyGlobalUtils.syUtil().getSdkVersion();
            SyAntiCheatReq syAntiCheatReq = new SyAntiCheatReq();
            // A non-numeric app key makes Integer.valueOf throw; the outer catch reports it as
            // Exception2 and no request is sent.
            syAntiCheatReq.setAppKey(appKey != null ? Integer.valueOf(appKey) : null);
            syAntiCheatReq.setUserId(userInfo != null ? userInfo.getUserId() : null);
            syAntiCheatReq.setRoleId(roleMessage != null ? roleMessage.getRoleId() : null);
            SyRiskDataBean syRiskDataBean = new SyRiskDataBean();
            syRiskDataBean.setRiskType("yidun-cheat");
            syRiskDataBean.setEventType("cheat");
            syRiskDataBean.setToken(antiCheatResult.token);
            syRiskDataBean.setClientCode(antiCheatResult.code);
            // The account field carries the numeric user id as a string.
            syRiskDataBean.setAccount(userInfo != null ? String.valueOf(userInfo.getUserId()) : null);
            syRiskDataBean.setRoleId(roleMessage != null ? roleMessage.getRoleId() : null);
            syRiskDataBean.setNickname(userInfo != null ? userInfo.getUserName() : null);
            SyRiskDataBean.SceneDataDTO sceneDataDTO = new SyRiskDataBean.SceneDataDTO();
            sceneDataDTO.setGameVersion(appVersionName);
            sceneDataDTO.setServerId(roleMessage != null ? roleMessage.getServerId() : null);
            sceneDataDTO.setServerName(roleMessage != null ? roleMessage.getServerName() : null);
            JSONObject gameJsonOb = new JSONObject();
            gameJsonOb.put("AppKey", appKey);
            gameJsonOb.put("SdkVersion", sdkVersion);
            gameJsonOb.put("GameVersion", appVersionName);
            gameJsonOb.put("AssetVersion", "2.0.0");
            sceneDataDTO.setGameJson(gameJsonOb.toString());//json字符串
            syRiskDataBean.setSceneDataDTO(sceneDataDTO);
            // Serialized without HTML escaping, so characters such as < or = stay literal in the
            // risk data that is both sent and signed.
            String riskData = SyHtConstants.GSON_NO_HTML_ESCAPING.toJson(syRiskDataBean);
            syAntiCheatReq.setRiskData(riskData);
            // If signing throws, the sign stays an empty string and the request is still sent.
            String sign = "";
            try {
                // The signature covers the four values already set on the request, so the risk
                // data must be set before this point or the sign would not match what is sent.
                Map<String, Object> signParams = new HashMap<>();
                signParams.put("appkey", syAntiCheatReq.getAppKey());
                signParams.put("user_id", syAntiCheatReq.getUserId());
                signParams.put("role_id", syAntiCheatReq.getRoleId());
                signParams.put("risk_data", syAntiCheatReq.getRiskData());
                sign = Utils.generateSignMD5(signParams);
            } catch (Exception e) {
                Log.d(TAG, "generateSign error: " + e.getMessage());
                SyHTAntiCheatUtil.reportError("generateSign 签名错误", new SyHTAntiCheatUtil.SyHTAntiCheatException(e));
            }
            syAntiCheatReq.setSign(sign);
            // enqueue is asynchronous: checkAntiCheat returns before the response arrives, and the
            // results come through the callbacks below.
            Call<SyResp<SyAntiCheatResp>> checkAntiCheat = SyGlobalUtils.syUtil().sy().checkAntiCheat(syAntiCheatReq);
            checkAntiCheat.enqueue(new EntityCallback<SyResp<SyAntiCheatResp>>() {
                @Override
                public void onResponse(SyResp<SyAntiCheatResp> resp) {
                    try {
                        SyAntiCheatResp content = resp.getContent();
                        // All four checks must hold; for example ret 1, hitResult 1 and action 2
                        // cache the response and open the page, while action 0 only logs it.
                        if (resp.getRet() == 1 && content != null && content.getHitResult() == 1 &&
                                content.getAction() != 0) {
                            //处理疑似信息-触发弹框
                            sp()
                                    .edit()//缓存一份
                                    .putString(ANTI_CHEAT_KEY, utilFactory.gson().toJson(content))
                                    .apply();

                            // apply() updates the in-memory preferences at once, so a
                            // getAntiCheatContent call made after this point already sees the new
                            // response.
                            showCheckActivity();
                        }
                        LogUtils.d(TAG, "onResponse: " + utilFactory.gson().toJson(resp));
                    } catch (Exception e) {
                        Log.d(TAG, "onResponse: e =" + e.getMessage());
                        // The label Exception1 separates failures while handling the response from
                        // failures while building the request (Exception2).
                        SyHTAntiCheatUtil.reportError("checkAntiCheat->Exception1",new SyHTAntiCheatUtil.SyHTAntiCheatException(e));
                    }
                }

                @Override
                public void onFailure(Call<SyResp<SyAntiCheatResp>> call, Throwable t) {
                    // Runs the base callback's failure handling before logging and reporting the
                    // error.
                    super.onFailure(call, t);
                    Log.d(TAG, "onFailure: e=" + t.getMessage());
                    SyHTAntiCheatUtil.reportError("checkAntiCheat->onFailure", new SyHTAntiCheatUtil.SyHTAntiCheatException(t));
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "checkAntiCheat: e =" + e.getMessage());
            SyHTAntiCheatUtil.reportError("checkAntiCheat->Exception2",new SyHTAntiCheatUtil.SyHTAntiCheatException(e));
        }

    }

    /**
     * Posts to the UI thread because the network callback may not run on it; nothing is shown when
     * there is no valid current activity.
     */
    private void showCheckActivity() {
        try {
            SyHandler.getUi().post(() -> {
                //post to ui
                final Activity currentValidActivity = utilFactory.activity().getCurrentValidActivity();
                if (currentValidActivity != null) {
                    // The configured URL map is tried first; the fallback below is used only when
                    // this value is empty.
                    String openUrl = SyGlobalUtils.syUtil().config().webUrl().get(URLType.ANTI_CHEAT_URL);
                    try {
                        // If the anti-cheat page is already in front, it is finished and the code
                        // pauses one second before loading a fresh copy; that pause runs on the UI
                        // thread.
                        if (currentValidActivity.getClass().equals(ThirdAntiCheatWebActivity.class)) {
                            currentValidActivity.finish();
                            Thread.sleep(1000);
                        }
                        Log.d(TAG, "showCheckActivity: openUrl = " + openUrl);
                        if (TextUtils.isEmpty(openUrl)) openUrl = SyGlobalUtils
                                            .syUtil().config().webUrl().antiCheatUrl();
                        // Opens the page from the current activity using the normal size type.
                        ThirdAntiCheatWebActivity.load(currentValidActivity, new LoadConfig(openUrl)
                                .setSizeType(LoadConfig.SizeType.NORMAL)
                                .setCanBankToFinishActivity(false));
                    } catch (Exception e1) {
                        Log.d(TAG, "showCheckActivity: e1 =" + e1.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // This catch only covers posting the task; errors inside the posted code are caught by
            // the inner catch, and only within its try block.
            Log.d(TAG, "showCheckActivity: e2 = " + e.getMessage());
        }
    }


    @Override
    public String getAntiCheatContent() {
        // Returns an empty string when no hit has been cached; otherwise returns the JSON of the
        // last hit response.
        return sp().getString(ANTI_CHEAT_KEY, "");
    }

}
