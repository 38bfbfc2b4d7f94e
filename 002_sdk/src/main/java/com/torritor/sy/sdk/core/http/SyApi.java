/*
 * Retrofit API for the SDK server: one POST that sends an anti-cheat report as a JSON body and
 * returns the verdict wrapped in SyResp.
 */
package com.torritor.sy.sdk.core.http;

import com.torritor.sy.sdk.core.http.entity.SyAntiCheatReq;
import com.torritor.sy.sdk.core.http.entity.SyAntiCheatResp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * SDK 服务器接口
 */
public interface SyApi {

    @POST("h5sdk/client/antiCheat")
    Call<SyResp<SyAntiCheatResp>> checkAntiCheat(@Body SyAntiCheatReq req);
}
