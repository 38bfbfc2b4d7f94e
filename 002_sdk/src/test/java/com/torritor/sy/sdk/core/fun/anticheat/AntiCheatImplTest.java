/*
 * Robolectric tests that run one anti-cheat poll through SyHTAntiCheatUtil.executePollTask against
 * a MockWebServer and check what each reply leaves behind. setUp must come first. It aims
 * SY_SERVER at the mock server, writes the meta-data holding the product id, business id and app
 * key, clears isHTInit, and sets the user and role that the report is built from. tearDown
 * restores the host.
 */
package com.torritor.sy.sdk.core.fun.anticheat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.plugin.sy.base.core.model.RoleMessage;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.ht.SyHTAntiCheatUtil;
import com.torritor.sy.sdk.core.ht.SyHtConstants;
import com.torritor.sy.sdk.core.utils.Utils;
import com.torritor.sy.sdk.core.web.login.SyUserInfo;
import com.torritor.sy.sdk.core.web.third.ThirdAntiCheatWebActivity;
import com.torritor.sy.sdk.wx.BuildConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The poll job from its start: token from the HTProtect stand-in, report to a local server in place of the SDK's. */
@RunWith(RobolectricTestRunner.class)
public class AntiCheatImplTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Read when the instance is built, before setUp overwrites the entry, so tearDown can put the
     * original host back in HOST_CONFIG.
     */
    private final String syServer = BuildConfig.HOST_CONFIG.get("SY_SERVER");
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server.start();
        BuildConfig.HOST_CONFIG.put("SY_SERVER", server.url("/").toString());
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString(SyHtConstants.META_ANTI_CHEAT_PRODUCT_ID, "p1");
        meta.putString(SyHtConstants.META_ANTI_CHEAT_BUSINESS_ID, "b1");
        meta.putInt(SyHtConstants.META_SY_APP_KEY, 1001);
        meta.putString(SyHtConstants.KEY_HT_LOG_DEBUG, "1");
        // The package info holds this bundle, so code reading application meta-data sees product
        // id p1, business id b1 and app key 1001 as an int.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        // The flag is static, so without this an earlier test's init would count for this one.
        SyHTAntiCheatUtil.isHTInit.set(false);
        SyGlobalUtils.init(app);
        // User 42 "nick" and role r1 on server s1 reappear in the report body that the miss test
        // checks.
        SyGlobalUtils.config().setUserInfo(new SyUserInfo(42, "nick"));
        RoleMessage role = new RoleMessage();
        role.setRoleId("r1");
        role.setServerId("s1");
        SyGlobalUtils.event().setRoleMessage(role);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        BuildConfig.HOST_CONFIG.put("SY_SERVER", syServer);
        server.shutdown();
    }

    /** Runs one poll and waits until the tag logs a message starting with prefix. */
    private void poll(String tag, String prefix) throws Exception {
        SyHTAntiCheatUtil.executePollTask();
        // Up to 250 rounds of running queued main-looper work and sleeping 20 ms, about five
        // seconds in all, because the reply may arrive off the test thread; fails if the line
        // never appears.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.startsWith(prefix)) return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + tag + " " + prefix);
    }

    @Test
    public void hitCachesVerdictAndOpensPage() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ret\":1,\"content\":{\"hitResult\":1,\"action\":2}}"));
        poll(AntiCheatImpl.TAG, "onResponse:");
        // Runs anything queued after the onResponse line before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        String verdict = "{\"hitResult\":1,\"action\":2}";
        // The cached verdict is exactly the reply's content object as JSON text, without ret.
        assertEquals(verdict, SyGlobalUtils.event().getAntiCheatContent());

        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(ThirdAntiCheatWebActivity.class.getName(), opened.getComponent().getClassName());
        // Built from the captured intent, the page gets the LoadConfig extra that the poll put in.
        ThirdAntiCheatWebActivity page = Robolectric.buildActivity(ThirdAntiCheatWebActivity.class, opened).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The page address is fixed; it does not follow the mocked SY_SERVER host.
        assertEquals("https://hs.service-c.example/h5sdk/antiCheat", shadowOf(webView).getLastLoadedUrl());
        Object js = shadowOf(webView).getJavascriptInterface(ThirdAntiCheatWebActivity.JS_INTERFACE);
        assertEquals(verdict, ((ThirdAntiCheatWebActivity.AntiCheatJs) js).getAntiCheatContent());
        // The page stays open on back, so the poll opens it with the back-key flag set to false.
        page.onBackPressed();
        assertFalse(page.isFinishing());
    }

    @Test
    public void missSendsSignedReportAndCachesNothing() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ret\":1,\"content\":{\"hitResult\":0,\"action\":2}}"));
        poll(AntiCheatImpl.TAG, "onResponse:");
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/h5sdk/client/antiCheat", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        // risk_data is a JSON string inside the JSON body, so it is parsed twice.
        JSONObject risk = new JSONObject(body.getString("risk_data"));
        // account carries the user id 42 as a string.
        assertEquals("42", risk.getString("account"));
        assertEquals("nick", risk.getString("nickname"));
        assertEquals(SyHtConstants.CODE_SUCCESS, risk.getInt("clientCode"));
        assertFalse(risk.getString("token").isEmpty());
        assertEquals("s1", risk.getJSONObject("sceneDataDTO").getString("serverId"));
        // Rebuilds the signed fields: appkey 1001 from meta-data, user_id 42, role_id r1 and the
        // exact risk_data text. sign must equal generateSignMD5 of just these four.
        Map<String, Object> signed = new HashMap<>();
        signed.put("appkey", 1001);
        signed.put("user_id", 42L);
        signed.put("role_id", "r1");
        signed.put("risk_data", body.getString("risk_data"));
        assertEquals("1001/42/r1", body.getInt("appkey") + "/" + body.getLong("user_id") + "/" + body.getString("role_id"));
        assertEquals(Utils.generateSignMD5(signed), body.getString("sign"));

        // Nothing cached reads as an empty string, not null, and no page opens.
        assertEquals("", SyGlobalUtils.event().getAntiCheatContent());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void noUserSendsNothing() {
        SyGlobalUtils.config().setUserInfo(null);
        SyHTAntiCheatUtil.executePollTask();
        shadowOf(Looper.getMainLooper()).idle();
        // HTProtect is still reached without a user, yet no request arrives at the mock server.
        assertTrue(ShadowLog.getLogsForTag("HTProtect").size() > 0);
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void failedCallIsReported() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        // An HTTP 500 is logged under sy-event in reportError's SyHTAntiCheatUtil:method form,
        // naming checkAntiCheat->onFailure, and nothing is cached.
        poll("sy-event", "反外挂：SyHTAntiCheatUtil:checkAntiCheat->onFailure");
        assertEquals("", SyGlobalUtils.event().getAntiCheatContent());
    }
}
