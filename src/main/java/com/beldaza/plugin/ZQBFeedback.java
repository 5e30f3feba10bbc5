/*
 * Wraps the feedback plugin in a lazily created singleton. init asks PluginFactory for plugin 7
 * and casts it to IFeedback, and later calls forward to that object only when it is set. Calls
 * made before init, or after init stored null, log an error and do nothing, and isSupport then
 * returns false.
 */
package com.beldaza.plugin;

import android.util.Log;

import com.beldaza.IFeedback;
import com.beldaza.PluginFactory;

/**
 * @ClassName ZQBFeedback
 * @Description 反馈插件
 *
 **/
public class ZQBFeedback {
    private static ZQBFeedback instance;
    private IFeedback feedbackPlugin;

    private ZQBFeedback(){}

    public static ZQBFeedback getInstance(){
        if(instance == null) {
            instance = new ZQBFeedback();
        }
        return instance;
    }

    /**
     * 初始化插件
     */
    public void init() {
        Log.d("ZQSDK PLUGIN", "ZQBFeedback init()");
        // A ClassCastException is thrown here if the factory returns a non-null object that is not
        // an IFeedback. A null result is kept and makes every later call a logged no-op.
        feedbackPlugin = (IFeedback) PluginFactory.getInstance().initPlugin(7);
    }

    /**
     * 检测插件是否支持某个方法
     *
     * @param functionName 方法名称
     * @return true是支持，false是不支持
     */
    public boolean isSupport(String functionName) {
        if(isPluginInited()) {
            return feedbackPlugin.isSupportMethod(functionName);
        }
        return false;
    }

    /**
     * 打开反馈界面
     */
    public void openFeedback() {
        Log.d("ZQSDK PLUGIN", "ZQBFeedback openFeedback()");
        if(isPluginInited()) {
            feedbackPlugin.openFeedback();
        }
    }
    
    private boolean isPluginInited() {
        if(feedbackPlugin == null) {
            Log.e("ZQSDK PLUGIN", "The feedback plugin is not inited or inited failed.");
            return false;
        }
        
        return true;
    }

}
