// Stand-in for the anti-cheat SDK (a device protection SDK that can't be had): init answers 200, then
// 400 once initialised, and an error for an empty product id; a token is made for the business id on
// each request and only given after init; the role is kept until logOut; calls are logged.
package com.netease.htprotect;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.htprotect.result.AntiCheatResult;

import java.util.UUID;

public class HTProtect {

    private static final String TAG = "HTProtect";
    private static String productId;
    private static String role;

    public interface InitCallback {
        void onResult(int code, String message);
    }

    public interface TokenCallback {
        void onResult(AntiCheatResult result);
    }

    public static void init(Context context, String productId, InitCallback callback, HTProtectConfig config) {
        Log.i(TAG, "init: productId=" + productId + ", " + config);
        if (TextUtils.isEmpty(productId)) {
            callback.onResult(-1, "empty productId");
            return;
        }
        boolean already = HTProtect.productId != null;
        HTProtect.productId = productId;
        callback.onResult(already ? 400 : 200, already ? "already" : "success");
    }

    public static void getTokenAsync(int timeout, String businessId, TokenCallback callback) {
        Log.i(TAG, "getTokenAsync: businessId=" + businessId);
        callback.onResult(productId == null ? new AntiCheatResult(-1, null)
                : new AntiCheatResult(200, businessId + ":" + UUID.randomUUID()));
    }

    public static void setRoleInfo(String businessId, String roleId, String roleName, String accountId,
                                   String serverName, int serverId, String extra) {
        role = "businessId=" + businessId + ", roleId=" + roleId + ", roleName=" + roleName + ", accountId="
                + accountId + ", serverName=" + serverName + ", serverId=" + serverId + ", extra=" + extra;
        Log.i(TAG, "setRoleInfo: " + role);
    }

    public static void logOut() {
        Log.i(TAG, "logOut: " + role);
        role = null;
    }
}
