// Stand-in for the channel SDK's entry point, a sign-in and billing SDK that can't be had: login answers
// a new account, device info is read off the device, pay always answers unpaid, the rest logs its call.
package com.wx.fx.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lingwan.baselibrary.interfaces.LWCallBackListener;
import com.lingwan.lssuedsdk.bean.params.GameRoleParams;
import com.lingwan.lssuedsdk.bean.params.PayParams;
import com.wx.fx.core.interfaces.CallBackListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class WXinSDK {

    private static final String TAG = "WXinSDK";
    private static final WXinSDK ins = new WXinSDK();
    private CallBackListener<Object> accountListener;
    private LWCallBackListener<Object> realNameListener;

    public static WXinSDK getInstance() {
        return ins;
    }

    public void setAccountCallBackLister(Activity activity, CallBackListener<Object> listener) {
        accountListener = listener;
    }

    public void setRealNameCallbackListener(Activity activity, LWCallBackListener<Object> listener) {
        realNameListener = listener;
    }

    public void login(Activity activity, Object ext) {
        try {
            JSONObject account = new JSONObject();
            account.put("authorize_code", UUID.randomUUID().toString().replace("-", ""));
            account.put("xx_game_id", activity.getPackageName());
            account.put("channel", TAG);
            account.put("ext_info", "");
            account.put("xx_game_secret", UUID.randomUUID().toString().replace("-", ""));
            account.put("is_bind_ID_card", "1");
            account.put("is_adult", "1");
            accountListener.onSuccess(account.toString());
        } catch (JSONException e) {
            accountListener.onFailure(-1, e.getMessage());
        }
    }

    public void initUserInfo(Activity activity, String content) {
        Log.i(TAG, "initUserInfo: " + content);
    }

    /** oaid is an id made once per install, as the anonymous device id is; the others as the device gives them. */
    public void getSDKInfo(Activity activity, LWCallBackListener<Object> listener) {
        try {
            SharedPreferences sp = activity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
            String oaid = sp.getString("oaid", null);
            if (oaid == null) {
                oaid = UUID.randomUUID().toString();
                sp.edit().putString("oaid", oaid).apply();
            }
            JSONObject info = new JSONObject();
            info.put("oaid", oaid);
            info.put("androidid", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
            try {
                info.put("imei", activity.getSystemService(TelephonyManager.class).getImei());
            } catch (SecurityException e) {
                Log.w(TAG, "imei: " + e.getMessage());
            }
            listener.onSuccess(info);
        } catch (JSONException e) {
            listener.onFailure(-1, e.getMessage());
        }
    }

    public void pay(Activity activity, PayParams params, LWCallBackListener<Object> listener) {
        Log.i(TAG, "pay: " + params + " unpaid");
        listener.onFailure(-1, "unpaid");
    }

    public void exit(Activity activity) {
        activity.finish();
    }

    public void switchAccount(Activity activity) {
        Log.i(TAG, "switchAccount");
    }

    public void switchRoles(Activity activity) {
        Log.i(TAG, "switchRoles");
    }

    public void showFloatView(Activity activity) {
        Log.i(TAG, "showFloatView");
    }

    public void dismissFloatView(Activity activity) {
        Log.i(TAG, "dismissFloatView");
    }

    public void showVipWindow(Activity activity) {
        Log.i(TAG, "showVipWindow");
    }

    public void onBackGameEntranceBefore() {
        Log.i(TAG, "onBackGameEntranceBefore");
    }

    public void submitRoleInfo(Activity activity, GameRoleParams params) {
        Log.i(TAG, "submitRoleInfo: " + params);
    }
}
