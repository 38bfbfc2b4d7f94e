/*
 * Robolectric tests of SyHTAntiCheatUtil's rules around HTProtect, plus two Utils helpers. Ids
 * come from manifest meta-data or from JSON cached in the global SharedPreferences, and the cached
 * ids win. A cached switch set to false stops both init and token requests. Each test starts from
 * an empty meta-data bundle and a cleared isHTInit, and most checks read the messages logged under
 * each tag.
 */
package com.torritor.sy.sdk.core.ht;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.netease.htprotect.result.AntiCheatResult;
import com.plugin.sy.base.core.model.RoleMessage;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SyHTAntiCheatUtilTest {

    private Bundle meta;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        meta = new Bundle();
        // The bundle is installed empty and filled later by each test; the assertions rely on
        // those later puts being seen.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        SyHTAntiCheatUtil.isHTInit.set(false);
        SyGlobalUtils.init(app);
    }

    private void manifestIds() {
        meta.putString(SyHtConstants.META_ANTI_CHEAT_PRODUCT_ID, "p1");
        meta.putString(SyHtConstants.META_ANTI_CHEAT_BUSINESS_ID, "b1");
    }

    private void cacheConfig(String json) {
        // apply() updates the in-memory preferences at once, so the next read sees this text.
        SyGlobalUtils.syUtil().activity().globalSP().edit().putString(SyHtConstants.SP_CACHE_HT_INFO_KEY, json).apply();
    }

    /**
     * Gives the callback's Boolean, which stays null if the callback has not run before
     * initHTAntiCheat returns.
     */
    private Boolean init() {
        AtomicReference<Boolean> result = new AtomicReference<>();
        SyHTAntiCheatUtil.initHTAntiCheat(null, result::set);
        return result.get();
    }

    private static List<String> log(String tag) {
        List<String> log = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) log.add(item.msg);
        return log;
    }

    @Test
    public void initWithManifestProductId() {
        manifestIds();
        meta.putInt(SyHtConstants.META_SY_APP_KEY, 1001);
        assertTrue(init());
        assertTrue(SyHTAntiCheatUtil.isHTInit.get());
        // A single HTProtect line: the game key is the business id, app key 1001 comes from the
        // int meta-data value, channel 2 also appears in the extra data, and GAME_ID is empty.
        assertEquals(List.of("init: productId=p1, gameKey=b1, serverType=1, channel=2, "
                + "extra={APP_KEY=1001, CHANNEL_ID=2, GAME_ID=}"), log("HTProtect"));
    }

    @Test
    public void initFailsWithoutProductIdOrWithSwitchOff() {
        meta.putString(SyHtConstants.META_ANTI_CHEAT_BUSINESS_ID, "b1");
        // Only the business id is set, so init fails for want of a product id.
        assertFalse(init());
        manifestIds();
        cacheConfig("{\"riskControlAntiCheatSwitch\":false}");
        assertFalse(init());
        // The empty HTProtect log shows that neither attempt got as far as HTProtect.init.
        assertTrue(log("HTProtect").isEmpty());
    }

    @Test
    public void cachedIdsWinOverManifest() {
        manifestIds();
        // Cached ids p2 and b2 replace the manifest's p1 and b1; the business id sits under
        // yiDunBusinessIdMap.businessIdAntiCheating.
        cacheConfig("{\"riskControlAntiCheatSwitch\":true,\"yiDunAntiCheatProductId\":\"p2\","
                + "\"yiDunBusinessIdMap\":{\"businessIdAntiCheating\":\"b2\"}}");
        assertEquals("p2", SyHTAntiCheatUtil.getSyConfig().getYiDunAntiCheatProductId());
        assertTrue(init());
        assertTrue(log("HTProtect").get(0).startsWith("init: productId=p2, gameKey=b2,"));
    }

    @Test
    public void errorsReachThrowErr() {
        SyHTAntiCheatUtil.reportError("f", new Exception("boom"));
        // reportError logs under sy-event its fixed prefix plus the method name, with the
        // exception attached.
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("sy-event").get(0);
        assertEquals("反外挂：SyHTAntiCheatUtil:f", item.msg);
        assertEquals("boom", item.throwable.getMessage());

        cacheConfig("not json");
        // Unparseable cached text makes getSyConfig give null and report itself the same way.
        assertNull(SyHTAntiCheatUtil.getSyConfig());
        assertEquals("反外挂：SyHTAntiCheatUtil:getSyConfig", ShadowLog.getLogsForTag("sy-event").get(1).msg);
    }

    @Test
    public void tokenAfterInitOrNoneWithoutBusinessId() {
        AtomicReference<AntiCheatResult> result = new AtomicReference<>();
        SyHTAntiCheatUtil.getHTAntiCheatToken(SyHtConstants.TOKEN_GET_TIMEOUT, null, result::set);
        // Without ids the callback never runs and HTProtect is not reached; the next call shows
        // the same with the switch off.
        assertNull(result.get());
        assertTrue(log("HTProtect").isEmpty());

        manifestIds();
        cacheConfig("{\"riskControlAntiCheatSwitch\":false}");
        SyHTAntiCheatUtil.getHTAntiCheatToken(SyHtConstants.TOKEN_GET_TIMEOUT, null, result::set);
        assertNull(result.get());
        assertTrue(log("HTProtect").isEmpty());

        cacheConfig("{\"riskControlAntiCheatSwitch\":true}");
        SyHTAntiCheatUtil.getHTAntiCheatToken(SyHtConstants.TOKEN_GET_TIMEOUT, null, result::set);
        // The result is read only after the main looper's queued tasks have run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SyHtConstants.CODE_SUCCESS, result.get().code);
        assertTrue(result.get().token.startsWith("b1:"));
        assertEquals("getTokenAsync: businessId=b1", log("HTProtect").get(1));
    }

    @Test
    public void pollFetchesTokenAtOnceUntilCancelled() {
        manifestIds();
        SyHTAntiCheatUtil.startPoll();
        SyHTAntiCheatUtil.startPoll();
        assertTrue(SyHTAntiCheatUtil.isStartPoll.get());
        // A second startPoll starts no second schedule, yet the two calls give two token requests
        // without idling the main looper.
        assertEquals(1, log("SyHTAntiCheatUtil").stream().filter("Starting polling schedule"::equals).count());
        assertEquals(2, log("HTProtect").stream().filter("getTokenAsync: businessId=b1"::equals).count());
        SyHTAntiCheatUtil.cancel();
        assertFalse(SyHTAntiCheatUtil.isStartPoll.get());
    }

    @Test
    public void roleInfoAndLogoutReachHTProtect() {
        manifestIds();
        // The app key is a String here and an int in the init test; both forms are read.
        meta.putString(SyHtConstants.META_SY_APP_KEY, "1001");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
        RoleMessage role = new RoleMessage();
        role.setRoleId("r1");
        role.setRoleName("n");
        role.setUserId("u1");
        role.setServerId("12");
        role.setServerName("s");
        SyHTAntiCheatUtil.setRoleInfo(role, null);
        SyHTAntiCheatUtil.startPoll();
        SyHTAntiCheatUtil.logOut();
        List<String> log = log("HTProtect");
        // serverId "12" reaches HTProtect as the number 12, accountId is the role's user id, and
        // GameVersion is the package's versionName.
        String held = "businessId=b1, roleId=r1, roleName=n, accountId=u1, serverName=s, serverId=12, "
                + "extra={\"AppKey\":\"1001\",\"SdkVersion\":\"5.6.31\",\"GameVersion\":\"2.0\"}";
        assertTrue(log.toString(), log.contains("setRoleInfo: " + held));
        // logOut is HTProtect's last call and still sees the role set earlier; the poll stops with
        // it.
        assertEquals("logOut: " + held, log.get(log.size() - 1));
        assertFalse(SyHTAntiCheatUtil.isStartPoll.get());
    }

    @Test
    public void signAndNumberRules() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("b", 2);
        params.put("a", "1");
        params.put("c", null);
        // Fixed expected digest for this map, which includes a null value.
        assertEquals("ed04c91cf6f6ab5a01a31c0295c5da34", Utils.generateSignMD5(params));
        // A leading space still parses, to 12; text that is not a number and null both give the
        // default.
        assertEquals(12, Utils.getValue(" 12", 0));
        assertEquals(5, Utils.getValue("x", 5));
        assertEquals(7, Utils.getValue(null, 7));
    }
}
