package com.torritor.sy.sdk.core.fun.anticheat;

import com.netease.htprotect.result.AntiCheatResult;

/**
 * 反外挂事件
 */
public interface AntiCheatEvent {

    /** Reports the token to the SDK server; a hit is cached and its page opened. */
    void checkAntiCheat(AntiCheatResult antiCheatResult);

    /** The cached verdict, or "" when there has been no hit. */
    String getAntiCheatContent();
}
