/*
 * The envelope Gson fills from every server reply: a ret code plus the typed content.
 */
package com.torritor.sy.sdk.core.http;

/**
 * SDK 服务器的统一响应
 */
public class SyResp<T> {

    private int ret;
    private T content;

    public int getRet() {
        return ret;
    }

    public T getContent() {
        return content;
    }
}
