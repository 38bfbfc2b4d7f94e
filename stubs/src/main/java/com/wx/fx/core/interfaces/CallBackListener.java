// Stand-in for the channel SDK's account callback (a sign-in SDK that can't be had).
package com.wx.fx.core.interfaces;

public interface CallBackListener<T> {

    void onSuccess(T data);

    void onFailure(int code, String msg);
}
