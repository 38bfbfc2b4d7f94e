// Stand-in for the anti-cheat SDK's token result (a device protection SDK that can't be had).
package com.netease.htprotect.result;

public class AntiCheatResult {

    public int code;
    public String token;

    public AntiCheatResult(int code, String token) {
        this.code = code;
        this.token = token;
    }
}
