/*
 * Carries one event for EventBus posting: an int type code plus up to three untyped payload
 * objects. One of the three constructors sets them once, and the getters read them back. Any
 * payload slot the chosen constructor does not set stays null.
 */
package com.pritario.h5game.common;

public class EventParam {

    private int type;
    private Object args;
    private Object args2;
    private Object args3;

    public EventParam(int type, Object args) {
        this.type = type;
        this.args = args;
    }

    public EventParam(int type, Object args, Object args2) {
        this.type = type;
        this.args = args;
        this.args2 = args2;
    }

    public EventParam(int type, Object args, Object args2, Object args3) {
        this.type = type;
        this.args = args;
        this.args2 = args2;
        this.args3 = args3;
    }

    public int getType() {
        return type;
    }

    public Object getArgs() {
        return args;
    }

    public Object getArgs2() {
        return args2;
    }

    public Object getArgs3() {
        return args3;
    }

    /**
     * Each code is BASE plus a small offset, so the values run from 10001 to 10006 and no two are
     * equal.
     */
    public interface EventType {

        int BASE = 10000;

        int ToJsLoginSucc = BASE + 1; //登录SDK成功
        int ToJsLoginFail = BASE + 2; //登录SDK失败
        int ToJsLogout = BASE + 3; //登出SDK账号
        int ToJsIdentification = BASE + 4; //收到实名认证信息
        int ToJsPayResult = BASE + 5; //充值SDK结果回调
        int ToJsExitGame = BASE + 6; //退出SDK
    }
}
