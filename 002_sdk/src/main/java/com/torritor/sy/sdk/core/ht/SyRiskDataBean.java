/*
 * Holds one risk report to be turned into JSON: event and risk type, the token, client code,
 * account, role and nickname. A nested scene object holds game version, server and extra game
 * data. The class has setters only, because it is filled, serialised and sent, never read back.
 */
package com.torritor.sy.sdk.core.ht;

/**
 * 风控上报数据，由 Gson 按字段名序列化为 risk_data
 */
public class SyRiskDataBean {

    private String riskType;
    private String eventType;
    private String token;
    /**
     * A primitive, so it is written as 0 when never set, while a default Gson leaves unset text
     * fields out entirely.
     */
    private int clientCode;
    private String account;
    private String roleId;
    private String nickname;
    private SceneDataDTO sceneDataDTO;

    public void setRiskType(String riskType) {
        this.riskType = riskType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setClientCode(int clientCode) {
        this.clientCode = clientCode;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSceneDataDTO(SceneDataDTO sceneDataDTO) {
        this.sceneDataDTO = sceneDataDTO;
    }

    public static class SceneDataDTO {

        private String gameVersion;
        private String serverId;
        private String serverName;
        /** json字符串 */
        private String gameJson;

        public void setGameVersion(String gameVersion) {
            this.gameVersion = gameVersion;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }

        public void setGameJson(String gameJson) {
            this.gameJson = gameJson;
        }
    }
}
