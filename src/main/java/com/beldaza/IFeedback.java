/*
 * A plugin contract; callers can ask isSupportMethod by name before calling openFeedback.
 */
package com.beldaza;

/**
 * 反馈插件，插件类型 7
 */
public interface IFeedback {

    boolean isSupportMethod(String functionName);

    void openFeedback();
}
