/*
 * Starts an SDK payment from an order object sent by the page. jsToShowRecharge stores the object,
 * then on the UI thread maps its keys into PayParams, calls the SDK pay method, and tells the SDK
 * through the login singleton that the game is returning to its entrance. setActivity must be
 * called before any recharge.
 */
package com.pritario.h5game.sdk;

import android.app.Activity;
import android.widget.Toast;

import com.lingwan.baselibrary.interfaces.LWCallBackListener;
import com.lingwan.lssuedsdk.bean.params.PayParams;
import com.pritario.h5game.activity.MainActivity;
import com.wx.fx.core.WXinSDK;

import org.json.JSONObject;

public class PurchaseXJ {

    Activity activity = null;
    JSONObject jsonObj; //用于保存充值参数
    static PurchaseXJ ins = null;
    private final LoginXJ login = LoginXJ.getInstance();
    private final WXinSDK sdk = WXinSDK.getInstance();

    public static PurchaseXJ getInstance() {
        if (ins == null) {
            ins = new PurchaseXJ();
        }
        return ins;
    }

    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The field keeps only the most recent order.
     */
    public void jsToShowRecharge(JSONObject data) {
        jsonObj = data;
        // The task reads this call's order, even if a later call has replaced the field by then.
        final JSONObject jsonObj = data;
        activity.runOnUiThread(() -> {
            PayParams params = new PayParams();
            params.setGorder(jsonObj.optString("orderId"));
            params.setServerID(jsonObj.optString("serverId"));
            params.setServerName(jsonObj.optString("serverName"));
            params.setRoleID(jsonObj.optString("roleId"));
            params.setAccessToken(jsonObj.optString("token"));
            params.setRoleLevel(jsonObj.optString("roleLevel"));
            params.setRoleVipLevel(jsonObj.optString("vipLevel"));
            params.setRoleName(jsonObj.optString("roleName"));
            // amount and rate are read with optInt, which gives 0 when a key is missing or not
            // numeric. orderId serves as both the game order and the product number.
            params.setMoney(jsonObj.optInt("amount"));
            params.setRate(jsonObj.optInt("rate"));
            params.setProductDesc(jsonObj.optString("goodsDesc"));
            params.setProductId(jsonObj.optString("goodsId"));
            params.setProductName(jsonObj.optString("goodsName"));
            params.setProductNumber(jsonObj.optString("orderId"));
            params.setExtension(jsonObj.optString("extension"));
            params.setNotifyUrl(jsonObj.optString("payNotifyUrl"));
            // Both pay callbacks are empty, so no payment result is reported from here.
            // jsToBackGameEntranceBefore runs as soon as pay returns, without waiting for either
            // callback.
            sdk.pay(activity, params, new LWCallBackListener<Object>() {
                @Override
                public void onSuccess(Object isSuccess) {
                }

                @Override
                public void onFailure(int i, String s) {
                }
            });
            login.jsToBackGameEntranceBefore();
        });
    }

    private void showTip(String tip) {
        Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
    }
}
