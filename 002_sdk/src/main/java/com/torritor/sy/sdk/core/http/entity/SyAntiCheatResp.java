/*
 * The verdict carried in SyResp.content; both ints read 0 when missing from the reply.
 */
package com.torritor.sy.sdk.core.http.entity;

/**
 * 反外挂判定：hitResult 为 1 且 action 非 0 时弹出反外挂页面
 */
public class SyAntiCheatResp {

    private int hitResult;
    private int action;

    public int getHitResult() {
        return hitResult;
    }

    public int getAction() {
        return action;
    }
}
