// Stand-in for the anti-cheat SDK's init settings (a device protection SDK that can't be had).
package com.netease.htprotect;

import java.util.LinkedHashMap;
import java.util.Map;

public class HTProtectConfig {

    String gameKey;
    int serverType;
    String channel;
    final Map<String, String> extraData = new LinkedHashMap<>();

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setExtraData(String key, String value) {
        extraData.put(key, value);
    }

    @Override
    public String toString() {
        return "gameKey=" + gameKey + ", serverType=" + serverType + ", channel=" + channel + ", extra=" + extraData;
    }
}
