/*
 * Drives MainActivity under Robolectric and checks the page bridge end to end. Each test calls a
 * JsBridge method as the page would, then reads either the last URL the WebView loaded, since
 * callbacks arrive as javascript: URLs, or the lines logged under the SDK's log tag. setUp builds
 * and resumes a fresh activity and fetches the bridge object from the WebView shadow by its
 * registered name; tearDown destroys the activity. Some tests call from a separate thread, as the
 * page does.
 */
package com.pritario.h5game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pritario.h5game.sdk.LoginXJ;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    private MainActivity.JsBridge page;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The WebView is the only child of the content frame, because onCreate passes it straight
        // to setContentView.
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The cast compiles because the test is in the same package as the package-private
        // JsBridge.
        page = (MainActivity.JsBridge) shadowOf(webView).getJavascriptInterface(MainActivity.JS_INTERFACE);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * Idles the main looper first so that posted work and ThreadMode.MAIN events have run before
     * the URL is read; null means nothing has loaded yet.
     */
    private String lastUrl() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Checks that the permission was requested and that no page loaded while the request was
     * pending, then answers with the given result.
     */
    private void answerPermission(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        assertNull(lastUrl());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    private List<String> sdkLog() {
        List<String> log = new ArrayList<>();
        // Only lines under this tag are collected, so logging under the activity's own tag cannot
        // upset the list equality checks.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WXinSDK")) log.add(item.msg);
        return log;
    }

    @Test
    public void startLoadsPageOnceGranted() {
        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertEquals("https://game.example/index.html", lastUrl());
        // The granted path shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startLoadsPageAndTellsUserWhenDenied() {
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertEquals("https://game.example/index.html", lastUrl());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void loginSuccessReachesPageWithAccountAndDevice() throws Exception {
        page.jsToLoginSDK();
        String url = lastUrl();
        assertTrue(url, url.startsWith("javascript:onLoginSucc('"));
        // Strips the javascript:onLoginSucc(' prefix and the trailing ') to leave the JSON
        // argument.
        JSONObject json = new JSONObject(url.substring("javascript:onLoginSucc('".length(), url.length() - 2));
        assertEquals(1, json.getInt("result"));
        assertEquals("WXinSDK", json.getString("channel"));
        assertEquals(32, json.getString("authorize_code").length());
        assertFalse(json.getString("device_id").isEmpty());
        assertEquals(json.getString("device_id"), json.getJSONObject("device_info").getString("oaid"));

        // A second login must produce a new authorize code, so the old code must not appear in the
        // new callback.
        page.jsToLoginSDK();
        assertFalse(lastUrl().contains(json.getString("authorize_code")));
    }

    @Test
    public void loginFailReachesPage() {
        // Calls the singleton directly because no page method triggers a login failure.
        LoginXJ.getInstance().loginFail();
        assertEquals("javascript:onLoginFail('{\"result\":0}')", lastUrl());
    }

    @Test
    public void verifiedUserLogsOut() {
        // The payload is wrapped in nameValuePairs, but the logged user info shows only the inner
        // fields; the exit test below sends the flat form.
        page.jsToVerifyUserInfo("{\"nameValuePairs\":{\"user_id\":\"42\",\"user_name\":\"n\",\"access_token\":\"t\"}}");
        assertTrue(sdkLog().contains("initUserInfo: {\"user_id\":\"42\",\"user_name\":\"n\",\"access_token\":\"t\"}"));
        page.jsToLogout();
        // Logout reports the user id saved by the earlier verify call.
        assertEquals("javascript:onLogout('{\"result\":1,\"userId\":\"42\"}')", lastUrl());
    }

    @Test
    public void exitTellsPageThenFinishes() {
        page.jsToVerifyUserInfo("{\"user_id\":\"7\"}");
        page.jsToExitGame();
        assertEquals("javascript:onExitGame('{\"result\":1,\"userId\":\"7\"}')", lastUrl());
        // Exit both calls the page and finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedDataReadsBack() {
        assertEquals("", page.jsToGetData("level"));
        page.jsToSaveData("level", "{\"n\":3}");
        assertEquals("{\"n\":3}", page.jsToGetData("level"));
        // The agreement also reads as an empty string here.
        assertEquals("", page.jsToGetAgreement());
    }

    @Test
    public void deviceIdReachesPage() {
        page.jsToGetDeviceId();
        String url = lastUrl();
        // Expects 36 hex digits and dashes; a repeat call must give the same id, so the id is kept
        // and not made again.
        assertTrue(url, url.matches("javascript:onDeviceId\\('[0-9a-f-]{36}'\\)"));
        page.jsToGetDeviceId();
        assertEquals(url, lastUrl());
    }

    @Test
    public void tipFromPageThreadShowsOnUiThread() throws Exception {
        // Called off the main thread, as the WebView does. The toast appears only after the main
        // looper idles, which shows that the call was posted to the UI thread.
        Thread thread = new Thread(() -> page.jsToShowTip("hello"));
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callToPageEscapesQuotesAndBackslashes() {
        LoginXJ.getInstance().commonToCallJS("cb", "a'b\\c\nd");
        // The Java escapes make the input a'b\c, a newline, then d; the page receives each quote
        // and backslash with a backslash in front, and the newline as \n.
        assertEquals("javascript:cb('a\\'b\\\\c\\nd')", lastUrl());
    }

    @Test
    public void rechargeMapsOrderAndAnswersUnpaid() {
        // amount 600 shows as money=600, orderId fills both gorder and productNumber, goodsId
        // becomes productId, and payNotifyUrl becomes notifyUrl. Unset fields are empty and rate
        // is 0; the order ends unpaid and the SDK then goes back to the game entrance.
        page.jsToShowRecharge("{\"orderId\":\"o1\",\"serverId\":\"s1\",\"roleId\":\"r1\",\"amount\":600,"
                + "\"goodsId\":\"g1\",\"payNotifyUrl\":\"https://n.example/\"}");
        assertEquals(List.of("pay: PayParams{gorder=o1, serverID=s1, serverName=, roleID=r1, accessToken=, roleLevel=, "
                + "roleVipLevel=, roleName=, money=600, rate=0, productDesc=, productId=g1, productName=, "
                + "productNumber=o1, extension=, notifyUrl=https://n.example/} unpaid", "onBackGameEntranceBefore"), sdkLog());
    }

    @Test
    public void twoRechargesFromPageThreadPayEachOrder() throws Exception {
        // Two orders sent back to back from one page thread must each be paid with their own id.
        // Entries 0 and 2 are checked because each pay line is followed by one more log line.
        Thread thread = new Thread(() -> {
            page.jsToShowRecharge("{\"orderId\":\"o1\"}");
            page.jsToShowRecharge("{\"orderId\":\"o2\"}");
        });
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> log = sdkLog();
        assertTrue(log.toString(), log.get(0).startsWith("pay: PayParams{gorder=o1,"));
        assertTrue(log.toString(), log.get(2).startsWith("pay: PayParams{gorder=o2,"));
    }

    @Test
    public void roleReportMapsRoleAndSkipsBadJson() {
        // Bad JSON is dropped by withJson before the SDK sees anything.
        page.jsToSubUserInfo("not json");
        assertTrue(sdkLog().isEmpty());
        // guild maps to roleUnionName and createTime to roleCreateTime; every other field defaults
        // to empty text or 0.
        page.jsToSubUserInfo("{\"type\":2,\"roleId\":\"r1\",\"guild\":\"u\",\"createTime\":99}");
        assertEquals(List.of("submitRoleInfo: GameRoleParams{reportType=2, roleId=r1, roleName=, roleLevel=, "
                + "roleUnionName=u, serverId=, serverName=, serverCreatedTime=, roleCreateTime=99, roleVipLevel=, "
                + "roleUpLevelTime=0, roleBalance=0, total_recharge=0, professionName=, professionId=}"), sdkLog());
    }

    @Test
    public void sdkCallsArePassedOn() {
        // Each call takes no argument and must reach the SDK exactly once, in the order made.
        page.jsToSwitchAccount();
        page.jsToSwitchRoles();
        page.jsToDismissFloatView();
        page.jsToShowVipWindow();
        page.jsToBackGameEntranceBefore();
        assertEquals(List.of("switchAccount", "switchRoles", "dismissFloatView", "showVipWindow",
                "onBackGameEntranceBefore"), sdkLog());
    }
}
