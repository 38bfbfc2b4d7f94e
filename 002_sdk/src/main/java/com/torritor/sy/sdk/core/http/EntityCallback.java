/*
 * Base for Retrofit callbacks: subclasses implement onResponse(T) for the bodies of successful
 * replies and may override onFailure, which by default only logs.
 */
package com.torritor.sy.sdk.core.http;

import com.torritor.sy.sdk.core.ht.LogUtils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands a successful response's body to onResponse(T); a response that is not successful goes to
 * onFailure.
 */
public abstract class EntityCallback<T> implements Callback<T> {

    private static final String TAG = "sy-http";

    public abstract void onResponse(T body);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            // body can be null even on success, for example for an empty 204 reply.
            onResponse(response.body());
        } else {
            // Turns a status such as 500 into an IOException "HTTP 500", so both error paths reach
            // the same method.
            onFailure(call, new IOException("HTTP " + response.code()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        LogUtils.e(TAG, "onFailure: " + call.request().url() + " " + t.getMessage());
    }
}
