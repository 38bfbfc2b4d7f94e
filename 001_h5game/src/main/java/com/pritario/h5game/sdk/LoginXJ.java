/*
 * Bridges calls from the game page in the WebView to the SDK singleton and back, covering login,
 * logout, exit, role reporting, device info and small account actions. Results return to the page
 * as JSON posted on the default EventBus inside EventParam, or directly as a javascript: URL
 * through commonToCallJS. All state lives in one lazily created instance holding the activity, the
 * WebView, the current UserInfo and the last device id. setActivity must be called before any
 * method that uses the activity, and setWebView before commonToCallJS. Login runs as a chain of
 * asynchronous callbacks: the account result, then device info, then loginSucc.
 */
package com.pritario.h5game.sdk;

import static com.pritario.h5game.common.EventParam.EventType.ToJsExitGame;
import static com.pritario.h5game.common.EventParam.EventType.ToJsLoginFail;
import static com.pritario.h5game.common.EventParam.EventType.ToJsLoginSucc;
import static com.pritario.h5game.common.EventParam.EventType.ToJsLogout;

import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.lingwan.baselibrary.interfaces.LWCallBackListener;
import com.lingwan.lssuedsdk.bean.params.GameRoleParams;
import com.pritario.h5game.activity.MainActivity;
import com.pritario.h5game.common.EventParam;
import com.pritario.h5game.utils.Utils;
import com.wx.fx.core.WXinSDK;
import com.wx.fx.core.interfaces.CallBackListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginXJ {

    private static final String TAG = "JSDK";
    private MainActivity activity = null;
    private WebView webView = null;
    private static LoginXJ ins = null;
    /**
     * Replaced with a new object on each successful login, or created on demand by
     * jsToVerifyUserInfo; it is null until one of them runs.
     */
    private UserInfo user; //用于保存用户信息
    /**
     * Copies user.deviceId during the login device-info step.
     */
    private String deviceId; //保存设备ID

    private final WXinSDK sdk = WXinSDK.getInstance();

    /**
     * Created on the first call and reused afterwards, so every caller shares the same activity,
     * WebView and user state.
     */
    public static LoginXJ getInstance() {
        if (ins == null) {
            ins = new LoginXJ();
        }
        return ins;
    }

    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * Builds a javascript: URL that calls methodName with response as a single-quoted string.
     * Backslashes are escaped first so the backslashes added later for quotes and newlines are not
     * doubled; for example, it's becomes it\'s. A null response is concatenated as the word null,
     * so the page receives 'null'.
     */
    public void commonToCallJS(String methodName, String response) {
        // 转义参数，避免破坏单引号包裹的 JS 字符串
        String escaped = response == null ? null : response.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        String url = "javascript:" + methodName + "('" + escaped + "')";
        // 调用 JS 中的指定方法，并传递参数
        webView.loadUrl(url);
    }

    public void jsToLoginSDK() {
        Log.i(TAG, "PHP开始调用登陆SDK接口");
        // Posted to the UI thread so the SDK login runs there whatever the calling thread. The
        // result arrives only through the listener that loginCallback registers, so loginCallback
        // must run first.
        activity.runOnUiThread(() -> sdk.login(activity, null));
    }

    /**
     * Registers the account listener. On each later success it parses data.toString() as JSON,
     * builds a new UserInfo and passes it to the device-info step; on failure it posts the fail
     * event.
     */
    public void loginCallback() {
        sdk.setAccountCallBackLister(activity, new CallBackListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                Log.d(TAG, "login succ");
                try {
                    // If the payload is not valid JSON, the exception is printed and neither a
                    // success nor a fail event is posted.
                    JSONObject result = new JSONObject(data.toString());
                    // 检查是否需要实名认证
                    String isNameAuthentication = result.optString("is_bind_ID_card");
                    String isAdult = result.optString("is_adult");
                    // Only the string "0" registers the real-name listener; a missing key gives ""
                    // and skips it. That listener only logs, and login goes on without waiting for
                    // it.
                    if ("0".equals(isNameAuthentication)) {
                        sdk.setRealNameCallbackListener(activity, new LWCallBackListener<Object>() {
                            @Override
                            public void onFailure(int i, String s) {
                            }

                            @Override
                            public void onSuccess(Object o) {
                                Log.i("实名信息", o.toString());
                            }
                        });
                    }

                    // 构建基本用户信息
                    user = new UserInfo();
                    // optString turns missing keys into empty strings, so every field set here is
                    // non-null.
                    user.code = result.optString("authorize_code");
                    user.xx_game_id = result.optString("xx_game_id");
                    user.channel = result.optString("channel");
                    user.ext_info = result.optString("ext_info");
                    user.xx_game_secret = result.optString("xx_game_secret");
                    user.is_adult = isAdult;

                    // 异步获取设备ID和设备信息
                    getDeviceIdAndLoginSucc(user);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, String s) {
                Log.d(TAG, "login failure: " + i + " " + s);
                loginFail();
            }
        });
    }


    /**
     * 获取设备信息并完成登录流程
     */
    private void getDeviceIdAndLoginSucc(UserInfo user) {
        // Success, a cast or parse error, and failure all lead to loginSucc, so missing device
        // info never blocks login; user.deviceId and deviceInfo simply stay null.
        sdk.getSDKInfo(activity, new LWCallBackListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                try {
                    // The cast expects the SDK to pass a JSONObject; anything else throws
                    // ClassCastException, which the catch below handles.
                    JSONObject jsonData = (JSONObject) data;
                    Log.i(TAG, "获取到设备信息: " + jsonData.toString());
                    // 保存设备信息到用户对象
                    user.deviceId = jsonData.optString("oaid");
                    user.deviceInfo = jsonData.toString();
                    deviceId = user.deviceId;

                    // 继续执行登录成功流程
                    loginSucc(user);
                } catch (Exception e) {
                    Log.e(TAG, "获取设备信息解析异常", e);
                    // 即使获取设备信息失败，也继续登录流程
                    loginSucc(user);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                Log.e(TAG, "获取设备信息失败: " + i + ", " + s);
                // 即使获取设备信息失败，也继续登录流程
                loginSucc(user);
            }
        });
    }

    /**
     * Posts a result=1 payload in which device_id is always present ("" when unknown) and
     * device_info is always an object or a string, so the page can read both keys unconditionally.
     */
    public void loginSucc(UserInfo user) {
        // 在发送到JS前打印用户信息（敏感字段不输出）
        Log.i(TAG, "登录成功，用户信息: code=***, channel=" + user.channel +
            ", ext_info=" + user.ext_info + ", xx_game_id=" + user.xx_game_id +
            ", xx_game_secret=***, deviceId=" +
            (user.deviceId != null ? user.deviceId : "null") + ", is_adult=" + user.is_adult);

        JSONObject json = new JSONObject();
        try {
            json.put("result", 1);
            json.put("channel", user.channel);
            json.put("ext_info", user.ext_info);
            json.put("authorize_code", user.code);
            json.put("device_id", user.deviceId != null ? user.deviceId : ""); // 添加设备ID（oaid）

            // 添加完整的设备信息对象
            if (user.deviceInfo != null && !user.deviceInfo.isEmpty()) {
                try {
                    // 将deviceInfo JSON字符串解析为JSONObject（避免双重转义）
                    JSONObject deviceInfoJson = new JSONObject(user.deviceInfo);
                    json.put("device_info", deviceInfoJson); // 设备信息对象
                } catch (JSONException e) {
                    // 如果解析失败，作为字符串添加
                    Log.e(TAG, "设备信息解析失败，作为字符串添加", e);
                    json.put("device_info", user.deviceInfo);
                }
            } else {
                // 如果没有设备信息，添加空对象
                json.put("device_info", new JSONObject());
            }

            Log.i(TAG, "发送到JS的数据: " + json.toString());
            EventBus.getDefault().post(new EventParam(ToJsLoginSucc, json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only result=0 is sent; the SDK error code and message are logged by the caller but not
     * passed on.
     */
    public void loginFail() {
        JSONObject json = new JSONObject();

        try {
            json.put("result", 0);
            EventBus.getDefault().post(new EventParam(ToJsLoginFail, json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * user.userId is set only by jsToVerifyUserInfo. After a login alone it is null, and
     * JSONObject.put with a null value leaves the userId key out.
     */
    public void jsToLogout() {
        activity.runOnUiThread(() -> {
            JSONObject json = new JSONObject();
            try {
                json.put("result", 1);
                json.put("userId", user.userId);
                EventBus.getDefault().post(new EventParam(ToJsLogout, json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The exit event is posted before the SDK exit call; userId follows the same rule as in
     * jsToLogout.
     */
    public void jsToExitGame() {
        activity.runOnUiThread(() -> {
            JSONObject json = new JSONObject();

            try {
                json.put("result", 1);
                json.put("userId", user.userId);
                EventBus.getDefault().post(new EventParam(ToJsExitGame, json));
                sdk.exit(activity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    public void jsToSwitchAccount() {
        // 切换账号
        sdk.switchAccount(activity);
    }

    public void jsToDismissFloatView() {
        // 隐藏悬浮按钮
        sdk.dismissFloatView(activity);
    }

    public void jsToSwitchRoles() {
        // 切换角色
        sdk.switchRoles(activity);
    }

    public void jsToShowVipWindow() {
        // 开启特权
        sdk.showVipWindow(activity);
    }

    /**
     * PurchaseXJ calls this right after starting a payment.
     */
    public void jsToBackGameEntranceBefore() {
        // 通知SDK即将回到游戏入口
        sdk.onBackGameEntranceBefore();
    }

    /**
     * Persistence is delegated to Utils, with the activity as the context, under the given key.
     */
    public void jsToSaveData(String key, String data) {
        // 保存数据
        Utils.saveData(activity, key, data);
    }

    public String jsToGetData(String key) {
        // 获取数据
        return Utils.getData(activity, key);
    }

    /**
     * Missing keys become 0 for optInt fields and "" for optString ones, so a partial object still
     * reports. Several JSON names differ from the setters: guild feeds the union name, recharge
     * the total recharge, and server_online the server creation time.
     */
    public void jsToSubUserInfo(JSONObject jsonObject) {
        GameRoleParams roleParams = new GameRoleParams();
        roleParams.setReportType(jsonObject.optInt("type"));
        roleParams.setRoleId(jsonObject.optString("roleId"));
        roleParams.setRoleName(jsonObject.optString("roleName"));
        roleParams.setRoleLevel(jsonObject.optString("roleLevel"));
        roleParams.setRoleUnionName(jsonObject.optString("guild"));
        roleParams.setServerId(jsonObject.optString("serverId"));
        roleParams.setServerName(jsonObject.optString("serverName"));
        roleParams.setServerCreatedTime(jsonObject.optString("server_online"));
        roleParams.setRoleCreateTime(jsonObject.optInt("createTime"));
        roleParams.setRoleVipLevel(jsonObject.optString("vipLevel"));
        roleParams.setRoleUpLevelTime(jsonObject.optInt("levelUpTime"));
        roleParams.setRoleBalance(jsonObject.optInt("balance"));
        roleParams.setTotal_recharge(jsonObject.optInt("recharge"));
        roleParams.setProfessionName(jsonObject.optString("professionName"));
        roleParams.setProfessionId(jsonObject.optString("professionId"));
        Log.i("上报==================", String.valueOf(roleParams.getReportType()));
        sdk.submitRoleInfo(activity, roleParams);
    }

    public void jsToShowTip(String msg) {
        // 显示提示
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

    public void jsToSetAntiAddictTimeLimited(Long time, int isExit){}

    public String jsToGetAgreement() {
        return "";
    }

    /**
     * 获取设备信息
     * @param listener 回调接口
     */
    public void jsToGetDeviceId(LWCallBackListener<String> listener) {
        // 调用SDK获取设备信息
        sdk.getSDKInfo(activity, new LWCallBackListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                try {
                    // The OAID goes to the listener before it is cached. The cache also fills
                    // androidId and imei, and is skipped when no user exists yet. An exception
                    // thrown by listener.onSuccess itself lands in the catch and triggers
                    // onFailure as well.
                    JSONObject jsonData = (JSONObject) data;
                    // 获取OAID作为设备ID
                    String oaid = jsonData.optString("oaid"); // 设备id OAID (匿名设备标识符)

                    // 回调成功，传递OAID
                    listener.onSuccess(oaid);

                    //存一份
                    if (user != null) {
                        user.deviceInfo = jsonData.toString();
                        user.deviceId = oaid;
                        user.androidId = jsonData.optString("androidid");
                        user.imei = jsonData.optString("imei");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // 处理解析异常
                    listener.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // 处理获取设备信息失败
                listener.onFailure(errorCode, errorMsg);
            }
        });
    }

    /**
     * Shows the float view before parsing, so it appears even when parsing fails. getJSONObject
     * throws if nameValuePairs is not an object; that error is logged and rethrown.
     */
    public void jsToVerifyUserInfo(JSONObject data) throws JSONException {
        sdk.showFloatView(activity);
        Log.i("PHP CALLBACK=>>>", "初始化用户信息");

        try {
            // 检查是否有nameValuePairs包装
            JSONObject dataSource = data;
            // When the fields are wrapped under nameValuePairs, the inner object is used both for
            // the fields and for the text passed to initUserInfo.
            if (data.has("nameValuePairs")) {
                dataSource = data.getJSONObject("nameValuePairs");
            }

            // 初始化user对象
            if (user == null) {
                user = new UserInfo();
            }

            // A missing user_id, user_name or access_token becomes "", which jsToLogout and
            // jsToExitGame then report.
            user.userId = dataSource.optString("user_id", "");
            user.userName = dataSource.optString("user_name", "");
            user.token = dataSource.optString("access_token", "");
            Log.i(TAG, "二次验证，使用新版接口传递content数据");
            sdk.initUserInfo(activity, dataSource.toString());
        } catch (JSONException e) {
            Log.e(TAG, "解析二次验证数据异常", e);
            throw e;
        }
    }
}
