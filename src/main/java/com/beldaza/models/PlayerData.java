/*
 * A mutable role record the game passes to createRole, enterGame and userUpLevel; SdkCommonObject
 * keeps the last one it receives. Strings default to empty and level to 0, so an unset field never
 * reads as null unless a setter stores null. getEx hands out the live map for extra fields such as
 * roleCTime, and toString lists every field for logging.
 */
package com.beldaza.models;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏的角色信息；ex 中放 roleCTime(角色创建时间，秒)
 */
public class PlayerData {
    private String roleId = "";
    private String roleName = "";
    private int level;
    private String serverNo = "";
    private String serverName = "";
    private Map<String, Object> ex = new HashMap<String, Object>();

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getServerNo() {
        return serverNo;
    }

    public void setServerNo(String serverNo) {
        this.serverNo = serverNo;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public Map<String, Object> getEx() {
        return ex;
    }

    @Override
    public String toString() {
        return "PlayerData{roleId=" + roleId + ", roleName=" + roleName + ", level=" + level
                + ", serverNo=" + serverNo + ", serverName=" + serverName + ", ex=" + ex + "}";
    }
}
