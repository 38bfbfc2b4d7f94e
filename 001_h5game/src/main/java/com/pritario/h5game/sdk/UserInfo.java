/*
 * Holds one session's login, verification and device fields as package-private strings that the
 * login bridge sets and reads directly.
 */
package com.pritario.h5game.sdk;

public class UserInfo {

    String code;
    String userId;
    String userName;
    String token;
    String operator;
    String deviceType;
    String network;
    String channel;
    String ext_info;
    String osVersion;
    String androidId;
    String imei;
    String xx_game_id;
    String xx_game_secret;
    String deviceId; // 设备ID (oaid)
    String deviceInfo; // 完整设备信息JSON字符串
    String is_adult;
}
