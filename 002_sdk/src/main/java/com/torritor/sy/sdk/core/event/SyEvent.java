/*
 * Wraps the SDK's anti-cheat handler and adds shared state: the current role, which the game sets,
 * and an error hook. Anti-cheat calls go straight to the wrapped handler, so a SyEvent can be used
 * wherever an AntiCheatEvent is expected.
 */
package com.torritor.sy.sdk.core.event;

import android.util.Log;

import com.netease.htprotect.result.AntiCheatResult;
import com.plugin.sy.base.core.model.RoleMessage;
import com.torritor.sy.sdk.core.fun.anticheat.AntiCheatEvent;

/**
 * SDK 事件：反外挂上报（交给 AntiCheatImpl）、当前角色与错误上报
 */
public class SyEvent implements AntiCheatEvent {

    private static final String TAG = "sy-event";
    private final AntiCheatEvent antiCheat;
    /**
     * Null until setRoleMessage is called; there is no locking, so the last writer wins.
     */
    private RoleMessage roleMessage;

    public SyEvent(AntiCheatEvent antiCheat) {
        this.antiCheat = antiCheat;
    }

    @Override
    public void checkAntiCheat(AntiCheatResult antiCheatResult) {
        antiCheat.checkAntiCheat(antiCheatResult);
    }

    @Override
    public String getAntiCheatContent() {
        return antiCheat.getAntiCheatContent();
    }

    public RoleMessage getRoleMessage() {
        return roleMessage;
    }

    public void setRoleMessage(RoleMessage roleMessage) {
        this.roleMessage = roleMessage;
    }

    /** Logs the error, then runs done. */
    public void throwErr(String info, Throwable throwable, Runnable done) {
        Log.e(TAG, info, throwable);
        // done runs on the caller's thread after logging, whatever the error was.
        done.run();
    }
}
