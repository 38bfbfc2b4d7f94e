/*
 * Runs the game page in a full-screen WebView and links it both ways to the login and payment
 * singletons. onCreate sets up the WebView, hands it and the activity to LoginXJ and PurchaseXJ,
 * and registers for bus events. It then asks for the phone-state permission, and the page address
 * is loaded only after that answer. Page calls arrive through JsBridge on a background thread and
 * are forwarded, with JSON arguments parsed by withJson. Results come back as EventParam events,
 * which onEvent maps to a page function name and passes to LoginXJ.commonToCallJS on the main
 * thread.
 */
package com.pritario.h5game.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.lingwan.baselibrary.interfaces.LWCallBackListener;
import com.pritario.h5game.common.BaseActivity;
import com.pritario.h5game.common.EventParam;
import com.pritario.h5game.interfaceListener.PermissionListener;
import com.pritario.h5game.sdk.LoginXJ;
import com.pritario.h5game.sdk.PurchaseXJ;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Hosts the game page (the GAME_URL meta-data) in a WebView. The page calls window.JSDK.jsTo*(...) and
 * gets results back through the page functions named in onEvent.
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = "JSDK";
    /**
     * The name the page uses to reach the bridge (window.JSDK); the test looks the bridge up by
     * this same constant.
     */
    public static final String JS_INTERFACE = "JSDK";
    /**
     * Both are process-wide singletons, and each MainActivity passes itself to them in onCreate.
     */
    private final LoginXJ login = LoginXJ.getInstance();
    private final PurchaseXJ purchase = PurchaseXJ.getInstance();
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // JavaScript must be on before any page loads, or neither the bridge calls nor the
        // javascript: callbacks could run.
        webView.getSettings().setJavaScriptEnabled(true);
        // Added before any loadUrl, so the object is present when the first page loads; a WebView
        // only exposes added interfaces from the next load on.
        webView.addJavascriptInterface(new JsBridge(), JS_INTERFACE);
        setContentView(webView);
        login.setActivity(this);
        login.setWebView(webView);
        login.loginCallback();
        purchase.setActivity(this);
        // Registered before the page can load, so no result event posted while it loads is missed;
        // it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // The page loads once the answer comes, granted or denied.
        requestRunPermisssion(new String[]{Manifest.permission.READ_PHONE_STATE}, new PermissionListener() {
            @Override
            public void onGranted() {
                loadGame();
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                // Lists the refused permissions, and the page still loads; the test checks that
                // the text names READ_PHONE_STATE.
                Toast.makeText(MainActivity.this, "权限被拒绝: " + deniedPermission, Toast.LENGTH_LONG).show();
                loadGame();
            }
        });
    }

    /**
     * Reads GAME_URL from the application's manifest meta-data and loads it; if the package lookup
     * fails, the error is logged and the WebView stays blank.
     */
    private void loadGame() {
        try {
            Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            webView.loadUrl(meta.getString("GAME_URL"));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "GAME_URL", e);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event is delivered to an activity being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread whatever thread posted the event, and WebView
     * calls must run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventParam event) {
        String function;
        // Only the six ToJs types reach the page, and any other type returns without a call. For
        // example, a ToJsPayResult event becomes commonToCallJS("onPayResult", args.toString()).
        switch (event.getType()) {
            case EventParam.EventType.ToJsLoginSucc: function = "onLoginSucc"; break;
            case EventParam.EventType.ToJsLoginFail: function = "onLoginFail"; break;
            case EventParam.EventType.ToJsLogout: function = "onLogout"; break;
            case EventParam.EventType.ToJsIdentification: function = "onIdentification"; break;
            case EventParam.EventType.ToJsPayResult: function = "onPayResult"; break;
            case EventParam.EventType.ToJsExitGame: function = "onExitGame"; break;
            default: return;
        }
        // As the test shows, this loads javascript:name('...') with quotes, backslashes and
        // newlines escaped, so any JSON text fits inside the single-quoted argument.
        login.commonToCallJS(function, event.getArgs().toString());
    }

    /**
     * Lets a step that throws JSONException be passed as a method reference such as
     * login::jsToSubUserInfo.
     */
    private interface JsonCall {
        void run(JSONObject json) throws JSONException;
    }

    /**
     * Parses the page's text into a JSONObject and runs call with it. Bad JSON, or a JSONException
     * thrown inside call, is logged with the raw text and dropped, so the SDK sees nothing and the
     * page gets no answer.
     */
    private static void withJson(String json, JsonCall call) {
        try {
            call.run(new JSONObject(json));
        } catch (JSONException e) {
            Log.e(TAG, "page JSON: " + json, e);
        }
    }

    /** Each page call handed to the LoginXJ / PurchaseXJ method of the same name. Calls arrive off the UI thread. */
    class JsBridge {
        /**
         * Plain forwards run on the bridge's background thread; only jsToShowTip and the device-id
         * answer are moved to the UI thread here.
         */
        @JavascriptInterface public void jsToLoginSDK() { login.jsToLoginSDK(); }
        @JavascriptInterface public void jsToLogout() { login.jsToLogout(); }
        @JavascriptInterface public void jsToExitGame() { login.jsToExitGame(); }
        @JavascriptInterface public void jsToSwitchAccount() { login.jsToSwitchAccount(); }
        @JavascriptInterface public void jsToDismissFloatView() { login.jsToDismissFloatView(); }
        @JavascriptInterface public void jsToSwitchRoles() { login.jsToSwitchRoles(); }
        @JavascriptInterface public void jsToShowVipWindow() { login.jsToShowVipWindow(); }
        @JavascriptInterface public void jsToBackGameEntranceBefore() { login.jsToBackGameEntranceBefore(); }
        @JavascriptInterface public void jsToSaveData(String key, String data) { login.jsToSaveData(key, data); }
        /**
         * Returns synchronously to the page; the test shows that a key never saved reads as an
         * empty string.
         */
        @JavascriptInterface public String jsToGetData(String key) { return login.jsToGetData(key); }
        @JavascriptInterface public void jsToSubUserInfo(String json) { withJson(json, login::jsToSubUserInfo); }
        /**
         * Posted to the UI thread because the tip is shown as a toast, and the test calls this
         * from a plain thread.
         */
        @JavascriptInterface public void jsToShowTip(String msg) { runOnUiThread(() -> login.jsToShowTip(msg)); }
        @JavascriptInterface public void jsToSetAntiAddictTimeLimited(long time, int isExit) { login.jsToSetAntiAddictTimeLimited(time, isExit); }
        @JavascriptInterface public String jsToGetAgreement() { return login.jsToGetAgreement(); }
        @JavascriptInterface public void jsToVerifyUserInfo(String json) { withJson(json, login::jsToVerifyUserInfo); }
        @JavascriptInterface public void jsToShowRecharge(String json) { withJson(json, purchase::jsToShowRecharge); }

        /**
         * The id comes back asynchronously through the listener and is sent to the page as
         * onDeviceId(id) on the UI thread, where loadUrl must run. A failure is only logged, so
         * the page never hears back.
         */
        @JavascriptInterface
        public void jsToGetDeviceId() {
            login.jsToGetDeviceId(new LWCallBackListener<String>() {
                @Override
                public void onSuccess(String oaid) {
                    runOnUiThread(() -> login.commonToCallJS("onDeviceId", oaid));
                }

                @Override
                public void onFailure(int code, String msg) {
                    Log.e(TAG, "jsToGetDeviceId: " + code + " " + msg);
                }
            });
        }
    }
}
