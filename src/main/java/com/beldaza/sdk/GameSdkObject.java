/*
 * Connects the common SDK object to the UC game SDK. Lifecycle hooks decide when the network check
 * and SDK init run. Game calls for login, logout, exit, payment and role updates are passed on to
 * UCGameSdk. Two subscribed event receivers turn the SDK's asynchronous results back into
 * base-class callbacks with numeric codes. The loginData, payData and playerData fields are shared
 * state: they are set before an SDK call, and the receivers read them when the result arrives.
 * Most SDK calls are posted to the parent activity's UI thread.
 */
package com.beldaza.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.beldaza.SdkBase;
import com.beldaza.SdkCommonObject;
import com.beldaza.models.LoginData;
import com.beldaza.models.PayData;
import com.beldaza.models.PlayerData;

import java.util.HashMap;
import java.util.Map;

public class GameSdkObject extends SdkCommonObject {
	/**
	 * A single instance is reused for every login; only its session id is filled in, by the
	 * login-success receiver, before it is passed to onLoginedRequest.
	 */
	private LoginData loginData=new LoginData();
	/**
	 * Holds the last order passed to pay(); the order-created receiver reports this object, so a
	 * second pay() before that callback changes which order is reported.
	 */
	PayData payData=new PayData();
	private SdkBase.LoginCode loginCode=null;
	
    private PlayerData playerData=new PlayerData();  //调用enterGame或createRole接口时传递的角色信息，初始为空的对象
    String tag = "GameSdkObject";
    private static final int NETWORK_SETTINGS_REQUEST = 10001; // 从网络设置返回后重新检测网络并初始化
	
	@Override
	public void createRole(PlayerData playerData) {
		super.createRole(playerData);
		// The field is stored before submitRoleData runs because that method reads the field, not
		// the argument; enterGame and userUpLevel follow the same order.
		this.playerData=playerData;
		Log.d(tag, "createRole"+playerData.toString());
		submitRoleData();
	}
	
	@Override
	public SdkBase.LoginCode getLoginCode() {
		// Always reports success, whatever the SDK's state.
		return SdkBase.LoginCode.Success;
	}
	
	@Override
	public void login() {
		Log.d(tag, "call login");
		getParentActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					UCGameSdk.defaultSdk().login(getParentActivity(), null);
				} catch (AliLackActivityException e) {
					e.printStackTrace();
				} catch (AliNotInitException e) {
					e.printStackTrace();
					// Only the not-initialised case reaches the game, as a failed login with code
					// 5, the same code the SDK login-failure event uses; a missing activity is
					// only logged.
					onLoginedRequest(loginData, 5);
				}
			}
		});
	}
	
	@Override
	public void logout() {
		showToast("logout");
		try {
			UCGameSdk.defaultSdk().logout(getParentActivity(), null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void changeAccount() {
	}
	
	@Override
	public void showToolBar() {
	}
	
	@Override
	public void destroyToolBar() {
	}
	
	@Override
	public void onKeyBack() {

		getParentActivity().runOnUiThread(new Runnable() {
			public void run() {
				try {
					// The outcome arrives later as event 15 or 16 in eventReceiver: a confirmed
					// exit calls onExitAppRequest, and a cancelled exit only shows the message.
					UCGameSdk.defaultSdk().exit(getParentActivity(), null);
				} catch (AliLackActivityException e) {
					e.printStackTrace();
				} catch (AliNotInitException e) {
					e.printStackTrace();
				}
			}
		});
	}
    
    @Override
    public void enterGame(PlayerData playerData) {
    	super.enterGame(playerData);
        this.playerData=playerData;
        Log.d(tag, "enterGame"+playerData.toString());
        submitRoleData();
    }
    
    @Override
    public void userUpLevel(PlayerData playerData){
    	super.userUpLevel(playerData);
    	this.playerData=playerData;
        Log.d(tag, "userUpLevel"+playerData.toString());
        submitRoleData();
    }
    
    @Override
    public void setRestartWhenSwitchAccount(boolean restart) {
    }
    
    @Override
    public void onApplicationStart(Application application){
    }
    
    @Override
    public void onActivityCreate(Activity activity) {
        super.onActivityCreate(activity);
		getParentActivity().runOnUiThread(new Runnable() {
	        public void run() {
	        	Log.d(tag, "onActivityCreate engineName:"+getPropertiesByKey("engineName"));
	        	// For unity3d, init starts here; for other engines onCreate has already started
	        	// it, and this branch reports code 1 at once without waiting for the SDK's init
	        	// event.
	        	if("unity3d".equals(getPropertiesByKey("engineName"))) {
					ucInit();
	        	} else {
					onInitComplete(1,"init success");
				}
	        }
	    });
    }
    
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    getParentActivity().runOnUiThread(new Runnable() {
	        public void run() {
	        	Log.d(tag, "onCreate engineName:"+getPropertiesByKey("engineName"));
	        	if(!"unity3d".equals(getPropertiesByKey("engineName"))) {
					ucInit();
	        	}
	        }
	    });
	}

    @Override
    public void onStart() {
        super.onStart();
        Log.d(tag, "onStart");
    }
    
    @Override
    public void onNewIntent(Intent newIntent) {
    	super.onNewIntent(newIntent);
    	Log.d(tag, "onNewIntent");
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(tag, "onActivityResult");
		// Returning from the wireless settings screen opened by the no-network dialog re-runs the
		// check, which either shows the dialog again or starts init.
		if (requestCode == NETWORK_SETTINGS_REQUEST) {
			ucNetworkAndInitUCGameSDK();
		}
	}

    @Override
    public void onPause() {
        super.onPause();
        Log.d(tag, "onPause");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        Log.d(tag, "onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(tag, "onStop");
    }
    
    @Override
    public void onRestart() {
        super.onRestart();
        Log.d(tag, "onRestart");
    }

    @Override
    public void onDestroy() {
        Log.d(tag, "onDestroy");
        super.onDestroy();
    	// Unregisters both receivers that ucInit registered, then clears the fields.
    	UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
    	UCGameSdk.defaultSdk().unregisterSDKEventReceiver(payReceiver);
    	eventReceiver = null;
    	payReceiver = null;
    }

    @Override
    public void onApplicationTerminate() {
	}
    
    private boolean foreground = true;
    
    @Override
    public void onGameFade() {
		// The flag is cleared only when the game fades while isAppOnForeground reports false, and
		// it is set again on the next onGameResume.
		if (!isAppOnForeground()) {
			foreground = false;
		}
    }
    
    @Override
    public void onGameResume() {
		if (!foreground) {
			foreground = true;
		}
    }
    
    /**
     * 检测网络并初始化UC SDK，同时注册支付与事件回调。
     */
	public void ucInit() {
    	Log.d(tag, "ucInit");
    	ucNetworkAndInitUCGameSDK();
    	// The receivers are registered after the network check and init call return; init results
    	// come back as events 1 and 2 in eventReceiver.
    	UCGameSdk.defaultSdk().registerSDKEventReceiver(payReceiver);
    	UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
	}
	
	//  UC网络检测
	public void ucNetworkAndInitUCGameSDK() {
		// Without a network, init waits behind a dialog whose settings button starts the wireless
		// settings screen for a result under NETWORK_SETTINGS_REQUEST.
		if (!APNUtil.isNetworkAvailable(getParentActivity())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity())
					.setMessage("网络未连接,请设置网络")
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							getParentActivity().startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), NETWORK_SETTINGS_REQUEST);
						}
					}).setNegativeButton("退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The exit button ends the whole process rather than finishing the
							// activity.
							System.exit(0);
						}
					});
			builder.show();
		} else {
			initUCGameSdk();
		}
	}
	
	// 支付
	@Override
	public void pay(PayData payData) {
	    // Stored in the field so payReceiver can report this order when the SDK answers.
	    this.payData=payData;
		Log.d(tag, "_payData"+this.payData.toJSON());
		getParentActivity().runOnUiThread(new Runnable() {		
			@Override
			public void run() {
				
				Map<String,String> payMap=new HashMap<String,String>();
				// The game order id is sent as both callbackInfo and cpOrderId; values read from
				// the ex map become strings through +"", so a missing key turns into the text
				// null.
				payMap.put("callbackInfo", GameSdkObject.this.payData.getMyOrderId());
				payMap.put("notifyUrl", GameSdkObject.this.payData.getEx().get("NoticeUrl")+"");
				payMap.put("amount", (GameSdkObject.this.payData.getProductRealPrice()/100)
						+ ".00");
				payMap.put("cpOrderId",GameSdkObject.this.payData.getMyOrderId());		
				payMap.put("accountId", GameSdkObject.this.payData.getEx().get("UserId")+"");
				payMap.put("signType", "MD5");
				payMap.put("sign",GameSdkObject.this.payData.getEx().get("AccessKey")+"");	
				
				SDKParams sdkParams = new SDKParams();
				sdkParams.putAll(payMap);
				
				Log.d(tag, "payMap"+payMap.toString());
				Log.d(tag, "sdkParams"+sdkParams.toString());
				
				// Any exception from the SDK pay call is caught and only logged; the outcome
				// arrives later through payReceiver.
				try {
					UCGameSdk.defaultSdk().pay(getParentActivity(), sdkParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void initUCGameSdk() {
		/** 设置初始化参数，然后进行初始化操作  */
		ParamInfo gameParamInfo = new ParamInfo();// 设置参数实体
		// CPID and GameId must be present and numeric, or Integer.parseInt throws a
		// NumberFormatException that is not caught here.
		gameParamInfo.setCpId(Integer.parseInt(getPropertiesByKey("CPID")));
		gameParamInfo.setGameId(Integer.parseInt(getPropertiesByKey("GameId")));
		gameParamInfo.setOrientation(UCOrientation.LANDSCAPE); // 可选择横屏，竖屏
		
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("gameParams", gameParamInfo);
		sdkParams.put("debugMode", false);
		
		try {
			UCGameSdk.defaultSdk().initSdk(getParentActivity(), sdkParams);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
	}
	
	protected void showToast(final String text){
		// Posted to the UI thread so receivers and other callers can show a toast from any thread.
		getParentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(tag, "text:"+text);
				Toast.makeText(getParentActivity(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}
    
	private void submitRoleData() {
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("roleId", getRoleId());
		sdkParams.put("roleName", playerData.getRoleName());
		sdkParams.put("roleLevel",(long)playerData.getLevel()); 
		// roleCTime must be a numeric String in playerData's ex map; a missing or non-numeric
		// value throws in Long.parseLong before the SDK is called, and only the two SDK exceptions
		// are caught.
		sdkParams.put("roleCTime",Long.parseLong((String) playerData.getEx().get("roleCTime"))); 
		// Through +"" the server number and name are sent as strings, and an absent value becomes
		// the text null.
		sdkParams.put("zoneId",playerData.getServerNo()+""); 
		sdkParams.put("zoneName",playerData.getServerName()+""); 
		try {
			UCGameSdk.defaultSdk().submitRoleData(getParentActivity(), sdkParams);
		} catch (AliNotInitException e) {
			e.printStackTrace();
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
	}
	
	//登录渠道回调接口
	SDKEventReceiver eventReceiver = new SDKEventReceiver() {
		@Subscribe(event = 1)
		private void onInitSucc() {
			Log.d(tag, "初始化成功");
			onInitComplete(1,"init success");
		}

		@Subscribe(event = 2)
		private void onInitFailed(String msg) {
			Log.d(tag, "初始化失败");
			// A failed init runs the network check and init again, then reports code 2; if the
			// network is up, the SDK is initialised again straight away.
			ucNetworkAndInitUCGameSDK();
			onInitComplete(2,"init fail");
		}
		
		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			showToast("登录成功");
			// The session id from the SDK is the only login data set before code 4 is reported.
			loginData.setSessionId(sid);
			onLoginedRequest(loginData, 4);
		}

		@Subscribe(event = 5)
		private void onLoginFailed(String msg) {
			showToast(msg);
			onLoginedRequest(loginData, 5);
		}
		
		@Subscribe(event = 13)
		private void onLogoutSucc() {
			// Logout results are reported as code 8 on success and code 9 on failure.
			onLogoutRequest(8);
		}

		@Subscribe(event = 14)
		private void onLogoutFailed() {
			onLogoutRequest(9);
		}
		
		@Subscribe(event = 110002)
		private void onCheckPageResult(String msg) {
			Log.d(tag, msg);
			if("0.0".equals(msg)){
			}
		}

		@Subscribe(event = 15)
		private void onExit(String msg) {
			showToast(msg);
			onExitAppRequest();
		}

		@Subscribe(event = 16)
		private void onExitCanceled(String msg) {
			showToast(msg);
		}
	};

	// 支付回调接口
	SDKEventReceiver payReceiver = new SDKEventReceiver() {
		@Subscribe(event = 7)
		private void onCreateOrderSucc(OrderInfo orderInfo) {
			// Order creation is reported as code 10 with the payData stored by the latest pay();
			// event 8, the user leaving payment, is only logged.
			onPaidRequest(payData, 10);
			Log.d(tag, "pay succ");
		}

		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo orderInfo) {
			Log.d(tag, "pay fail");
		}
	};
	@Override
	public void showUserCenter() {
		
	}
	
	/**
	 * Debounces clicks with one static timestamp shared by all callers.
	 */
	public static class MyUtils { 
		private static long lastClickTime; 
		public static boolean isFastDoubleClick() { 
			long time = System.currentTimeMillis(); 
			long timeD = time - lastClickTime; 
			// lastClickTime is updated only on an accepted click, so clicks at 1000, 1500 and 1900
			// ms give false, true and false: 1500 is 500 ms after 1000, and 1900 is 900 ms after
			// it.
			if ( 0 < timeD && timeD< 800) { 
				return true; 
			}     
			lastClickTime = time; 
			return false;    
		} 
	}
	
	/**
	 * Pairs a floating view with the window manager that holds it, so removeFloatView can detach
	 * the view from the same manager.
	 */
	class FloatViewInfo {
		private WindowManager windowManager;
		private ImageView imageView;

		public FloatViewInfo(WindowManager windowManager, ImageView imageView) {
			this.windowManager = windowManager;
			this.imageView = imageView;
		}

		public void removeFloatView() {
			windowManager.removeView(imageView);
		}
	}
}
