/*
 * The abstract contract every channel object implements. It covers account actions (login, logout,
 * account switch and login state), the toolbar and user centre, payment, and role events that
 * carry PlayerData. It also covers the back key and one hook per application and activity
 * lifecycle event. SdkCommonObject supplies defaults for all of them, so a channel overrides only
 * what it needs. onGameFade and onGameResume are extra hooks alongside onPause and onResume.
 */
package com.beldaza;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.beldaza.models.PayData;
import com.beldaza.models.PlayerData;

/**
 * 渠道接口：每个渠道对象(SdkCommonObject 的子类)实现这些方法
 */
public abstract class SdkBase {

    /**
     * Only two states; the default in SdkCommonObject answers Success.
     */
    public enum LoginCode {
        Success,
        Fail
    }

    public abstract LoginCode getLoginCode();

    public abstract void login();

    public abstract void logout();

    public abstract void changeAccount();

    public abstract void showToolBar();

    public abstract void destroyToolBar();

    public abstract void showUserCenter();

    public abstract void pay(PayData payData);

    public abstract void onKeyBack();

    public abstract void createRole(PlayerData playerData);

    public abstract void enterGame(PlayerData playerData);

    public abstract void userUpLevel(PlayerData playerData);

    public abstract void setRestartWhenSwitchAccount(boolean restart);

    public abstract void onApplicationStart(Application application);

    public abstract void onApplicationTerminate();

    public abstract void onActivityCreate(Activity activity);

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onStart();

    public abstract void onNewIntent(Intent newIntent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onStop();

    public abstract void onRestart();

    public abstract void onDestroy();

    public abstract void onGameFade();

    public abstract void onGameResume();
}
