/*
 * Serializable bean that the game fills in and hands over for reports and pay, so it can travel to
 * the pay screen as an Intent extra. Party name, balance and the flag have no getter; the flag is
 * read only through getReportLevel, and the other two only through toString.
 */
package com.lanrenia.welfareh5sdk.data;

import java.io.Serializable;

/**
 * The game's role as it reports it. currentFlag is the kind of report: 1 role created, 2 level up,
 * 3 entering the game.
 */
public class GameRoleInfo implements Serializable {
    /**
     * Stays 0 until set, which falls outside the three kinds in the class comment.
     */
    private int currentFlag;
    private String partyName;
    private int vipLevel;
    private String gameRoleID;
    private String gameRoleName;
    private String serverName;
    /**
     * Kept as free text; no format is checked.
     */
    private String serverStartTime;
    private String serverID;
    /**
     * A string with no getter, read only by toString.
     */
    private String gameBalance;
    private int gameRoleLevel;
    private String createRoleTime;

    public void setCurrentFlag(int currentFlag) {
        this.currentFlag = currentFlag;
    }

    /**
     * Returns the flag as text, e.g. 2 becomes "2"; WelfareH5SDK puts it in the role report log
     * label.
     */
    public String getReportLevel() {
        return String.valueOf(currentFlag);
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerStartTime() {
        return serverStartTime;
    }

    public void setServerStartTime(String serverStartTime) {
        this.serverStartTime = serverStartTime;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setGameBalance(String gameBalance) {
        this.gameBalance = gameBalance;
    }

    public int getGameRoleLevel() {
        return gameRoleLevel;
    }

    public void setGameRoleLevel(int gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }

    public String getCreateRoleTime() {
        return createRoleTime;
    }

    public void setCreateRoleTime(String createRoleTime) {
        this.createRoleTime = createRoleTime;
    }

    @Override
    public String toString() {
        // Spans three lines, and any field still null prints as "null".
        return "role: " + gameRoleName + " (" + gameRoleID + "), level " + gameRoleLevel + ", vip " + vipLevel
                + "\nparty: " + partyName + ", balance " + gameBalance
                + "\nserver: " + serverName + " (" + serverID + "), opened " + serverStartTime + ", created " + createRoleTime;
    }
}
