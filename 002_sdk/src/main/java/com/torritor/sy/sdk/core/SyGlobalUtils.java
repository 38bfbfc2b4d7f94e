/*
 * Static access point for the SDK's shared objects. init builds one UtilFactory from the
 * application and one SyEvent that routes anti-cheat calls to an AntiCheatImpl built on that
 * factory.
 */
package com.torritor.sy.sdk.core;

import android.app.Application;

import com.torritor.sy.sdk.core.config.SyConfig;
import com.torritor.sy.sdk.core.event.SyEvent;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.fun.anticheat.AntiCheatImpl;

/**
 * SDK 全局入口。游戏在 Application 中调用一次 init 后，其余调用才可用。
 */
public final class SyGlobalUtils {

    private static UtilFactory utilFactory;
    private static SyEvent event;

    /**
     * Calling init again replaces both objects. Before init, syUtil and event return null and
     * config fails with a NullPointerException.
     */
    public static void init(Application application) {
        utilFactory = new UtilFactory(application);
        event = new SyEvent(new AntiCheatImpl(utilFactory));
    }

    public static UtilFactory syUtil() {
        return utilFactory;
    }

    public static SyEvent event() {
        return event;
    }

    public static SyConfig config() {
        return utilFactory.config();
    }
}
