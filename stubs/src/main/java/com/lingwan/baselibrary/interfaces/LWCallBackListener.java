// Stand-in for the channel SDK's generic callback (a sign-in and billing SDK that can't be had).
package com.lingwan.baselibrary.interfaces;

public interface LWCallBackListener<T> {

    void onSuccess(T data);

    void onFailure(int code, String msg);
}
