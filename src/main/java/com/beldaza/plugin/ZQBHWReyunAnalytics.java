/*
 * Forwards analytics events (register, login, payment start, payment, exit) to an
 * IHWReYunAnalytics plugin that PluginFactory returns for id 16. The wrapper is a lazily created
 * singleton, and init must run first. Every forwarding method returns silently while the plugin
 * reference is null, so events sent before init or after a failed init are dropped rather than
 * queued. Arguments pass through unchanged.
 */
package com.beldaza.plugin;

import android.util.Log;

import com.beldaza.IHWReYunAnalytics;
import com.beldaza.PluginFactory;

/**
 * @ClassName ZQBHWReyunAnalytics
 * @Description
 *
 **/
public class ZQBHWReyunAnalytics {
    private static ZQBHWReyunAnalytics instance;
    private IHWReYunAnalytics analyticsPlugin;

    private ZQBHWReyunAnalytics(){}

    public static ZQBHWReyunAnalytics getInstance(){
        if(instance == null) {
            instance = new ZQBHWReyunAnalytics();
        }
        return instance;
    }

    public void init() {
        Log.d("ZQSDK PLUGIN", "ZQBHWReyunAnalytics init()");
        // Calling init again replaces the stored plugin with whatever the factory returns this
        // time, including null.
        analyticsPlugin = (IHWReYunAnalytics) PluginFactory.getInstance().initPlugin(16);
    }

    /**
     * Returns false without logging when the plugin is missing, unlike the feedback wrapper, which
     * logs an error.
     */
    public boolean isSupport(String functionName) {
        if(analyticsPlugin == null) {
            return false;
        }
        return analyticsPlugin.isSupportMethod(functionName);
    }

    /**
     * 注册启动事件
     */
    public void register(String yAppkey, String aDeviceId, String aChannel, String aCustomer, String aOs, String
            aOsversion) {
        Log.d("ZQSDK PLUGIN", "ZQBHWReyunAnalytics register()");
        if(analyticsPlugin == null) {
            return;
        }
        analyticsPlugin.register(yAppkey, aDeviceId, aChannel, aCustomer,aOs,aOsversion);
    }

    public void login(String aAccount,int aGroupId, String aServer, String aPlayer, String aAccountType, String aGender) {
        Log.d("ZQSDK PLUGIN", "ZQBHWReyunAnalytics login()");
        if(analyticsPlugin == null) {
            return;
        }
        analyticsPlugin.login(aAccount,aGroupId,aServer,aPlayer,aAccountType,aGender);
    }


    public void setPaymentStart(String aTransactionId,String aPaymentType, String aCurrencyType, float aCurrencyAmount, float aVirtualCurrencyAmount, String aIapName, int aIapCount,String aServer, String aPlayer, String aExtra) {
        Log.d("ZQSDK PLUGIN", "ZQBHWReyunAnalytics setPaymentStart()");
        if(analyticsPlugin == null) {
            return;
        }
        analyticsPlugin.setPaymentStart(aTransactionId,aPaymentType,aCurrencyType,aCurrencyAmount,aVirtualCurrencyAmount,aIapName,aIapCount,aServer,aPlayer,aExtra);
    }

    /**
     * Differs from setPaymentStart only by the int aPayChannel placed between aIapCount and
     * aServer. Argument order must match the plugin interface, because most parameters are Strings
     * and a swapped pair would still compile.
     */
    public void setPayment(String aTransactionId, String aPaymentType, String aCurrencyType,float aCurrencyAmount,float aVirtualCurrencyAmount,String aIapName,int aIapCount,int aPayChannel,String aServer,String aPlayer,String aExtra) {
        Log.d("ZQSDK PLUGIN", "ZQBHWReyunAnalytics setPayment()");
        if(analyticsPlugin == null) {
            return;
        }
        analyticsPlugin.setPayment(aTransactionId,aPaymentType,aCurrencyType,aCurrencyAmount,aVirtualCurrencyAmount,aIapName,aIapCount,aPayChannel,aServer,aPlayer,aExtra);
    }

    public void exitSdk() {
        Log.d("ZQSDK PLUGIN", "ZQBHWReyunAnalytics exitSdk()");
        if(analyticsPlugin == null) {
            return;
        }
        analyticsPlugin.exitSdk();
    }

}
