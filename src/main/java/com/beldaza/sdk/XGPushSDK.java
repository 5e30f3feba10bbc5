/*
 * Wraps XGPushManager registration, unregistration, tags and account binding in a lazily created
 * singleton that holds the Activity used for every push call. initSDK must run before the other
 * methods because it is what stores that Activity in mContext. Tag changes report back to the app
 * by sending an onResult JSON message through MainApplication's request instance. Registration and
 * unregistration results are only logged.
 */
package com.beldaza.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.beldaza.MainApplication;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class XGPushSDK {
	private static XGPushSDK instance;
	private Activity mContext;
	
	public String TAG = XGPushSDK.class.getSimpleName();
	Message m = null;
	
	public static XGPushSDK getInstance() {
		if(instance == null) {
			instance = new XGPushSDK();
		}
		return instance;
	}
	
	private XGPushSDK() {
	}
	
	public void initSDK(final Activity context) {
		this.mContext = context;
		
		// Debug logging follows the isDebug property, and a missing value parses as false.
		XGPushConfig.enableDebug(context, Boolean.parseBoolean(MainApplication.getInstance().getPropertiesByKey("isDebug")));
		
		// Registration runs asynchronously, so initSDK returns before onSuccess or onFail is
		// called. Neither callback informs the app beyond the log.
		XGPushManager.registerPush(context, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				Log.d("TPush", "注册成功，设备token为：" + data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
			}
		});
	}
	
	public void startPush() {
	}

	/**
	 * 关闭推送服务（注销推送）
	 */
	public void closePush() {
		XGPushManager.unregisterPush(mContext, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				Log.w(TAG, "+++ unregisterPush sucess. token:" + data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.w(TAG, "+++ unregisterPush fail. token:" + data
						+ ", errCode:" + errCode + ",msg:" + msg);
			}
		});
	}

	/**
	 * 设置标签<br/>
	 * 为应用添加特定的标签，以便区分用户群
	 * @param tags 标签数组
	 */
	public void addTags(String... tags) {
		if (null == tags) {
			return;
		}

		// An empty array sets no tags but still reports the code 27 result below.
		for (String tag : tags) {
			XGPushManager.setTag(mContext, tag);
		}

		try {

			JSONObject object = new JSONObject();
			// The result message is sent once after the loop, without checking the outcome of each
			// setTag call.
			object.put("code", 27);
			object.put("msg", "add tag success");
			MainApplication.getInstance().getRequestInstance()
					.onRequest("onResult", object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除标签
	 *
	 * @param tags 标签数组
	 */
	public void removeTags(String[] tags) {
		if (null == tags) {
			return;
		}

		for (String tag : tags) {
			XGPushManager.deleteTag(mContext, tag);
		}

		try {

			JSONObject object = new JSONObject();
			// Reports the same way as addTags, but with code 14. A null array returns before any
			// message is sent.
			object.put("code", 14);
			object.put("msg", "del tag success");
			MainApplication.getInstance().getRequestInstance()
					.onRequest("onResult", object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void callbackInitFail() {
		try {

			JSONObject object = new JSONObject();
			object.put("code", 2);
			object.put("msg", "plugin push(umeng) is not inited.");
			MainApplication.getInstance().getRequestInstance()
					.onRequest("onResult", object.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 绑定账号
	 * @param account 账号
	 */
	public void appendAccount(String account) {
		// The account is passed straight through, and no result is reported to the app.
		XGPushManager.appendAccount(mContext, account);
	}

	public void addAlias(String alias, String aliasType) {
		
	}

	public void removeAlias(String alias, String aliasType) {
		
	}
}
