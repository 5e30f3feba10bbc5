/*
 * Adapts the XGPushSDK singleton to the IPush interface. The constructor initializes and registers
 * push with the given Activity, and each method forwards to the matching singleton call.
 * isSupportMethod always reports false and scheduleNotification does nothing. startPush and the
 * alias methods reach singleton methods with empty bodies, so only stopPush, the tag methods and
 * appendAccount have any effect.
 */
package com.beldaza.sdk;

import android.app.Activity;

import com.beldaza.IPush;

public class XGPush implements IPush {

    public XGPush(Activity context) {
    	XGPushSDK.getInstance().initSDK(context);
    }

    @Override
    public boolean isSupportMethod(String functionName) {
        return false;
    }

    @Override
    public void startPush() {
    	XGPushSDK.getInstance().startPush();
    }

    @Override
    public void stopPush() {
    	XGPushSDK.getInstance().closePush();
    }

    @Override
    public void addTags(String[] tags) {
    	XGPushSDK.getInstance().addTags(tags);
    }

    @Override
    public void removeTags(String[] tags) {
    	XGPushSDK.getInstance().removeTags(tags);
    }

    @Override
    public void addAlias(String alias, String type) {
    	XGPushSDK.getInstance().addAlias(alias, type);
    }

    @Override
    public void removeAlias(String alias, String type) {
    	XGPushSDK.getInstance().removeAlias(alias, type);
    }
    
    @Override
    public void appendAccount(String account) {
        XGPushSDK.getInstance().appendAccount(account);
    }

	@Override
	public void scheduleNotification(String postJsonStr) {
	}
}
