/*
 * A push plugin contract for starting and stopping push, managing tags, aliases and accounts, and
 * scheduling a notification described by a JSON string.
 */
package com.beldaza;

/**
 * 推送插件
 */
public interface IPush {

    boolean isSupportMethod(String functionName);

    void startPush();

    void stopPush();

    void addTags(String[] tags);

    void removeTags(String[] tags);

    void addAlias(String alias, String type);

    void removeAlias(String alias, String type);

    void appendAccount(String account);

    void scheduleNotification(String postJsonStr);
}
