/*
 * Shows a splash image that fades in over two seconds, then decides how to reach the game
 * activity. If the device and target SDK are both Android 6.0 or later and the phone-state and
 * storage permissions are not all granted, it shows a protocol dialog. The dialog is skipped when
 * an earlier agreement is recorded, and then the permissions are requested. Every branch,
 * including denial, dialog cancel and any activity result, ends in startGameActivity. That method
 * loads the game activity class by name and finishes the splash.
 */
package com.beldaza;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beldaza.permissions.OnPermissionCallback;
import com.beldaza.permissions.ZQPermissions;
import com.beldaza.utils.ProtocolDialog;

import java.util.List;

public class SplashActivity extends Activity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * isGranted checks these two permissions together, and openPermissions requests the same two.
     */
    static final String[] PERMISSIONS = new String[]{ "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private SharedPreferences protocol_sp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name in the host package, so the app must
        // provide the zq_splash resources.
        setContentView(this.getResources().getIdentifier("zq_splash", "layout", this.getPackageName()));
        protocol_sp = getSharedPreferences("protocol_sp", MODE_PRIVATE);
        appendAnimation();
    }

    private void appendAnimation() {
        Log.d(TAG, "start appendAnimation");
        // The image fades from transparent to opaque once. With a repeat count of 0, the REVERSE
        // repeat mode has no effect.
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(0);
        animation.setDuration(2000);
        ImageView image = findViewById(this.getResources().getIdentifier("zq_splash_img", "id", this.getPackageName()));
        // When no zq_splash_img view exists, the first child of zq_splash_layout is used instead.
        // That child must be an ImageView, or the cast throws.
        if(image == null) {
            Log.d(TAG, "image == null");
            int splashLayoutId = this.getResources().getIdentifier("zq_splash_layout", "id", this.getPackageName());
            RelativeLayout splashLayout = findViewById(splashLayoutId);
            image = (ImageView) splashLayout.getChildAt(0);
        }
        // setAnimation only attaches the animation, which starts when the view is drawn. Its
        // onAnimationEnd callback then drives the rest of the flow.
        image.setAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d(TAG, "onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.d(TAG, "onAnimationRepeat");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d(TAG, "onAnimationEnd");
                // Runtime permissions apply only when both the device and the app's target SDK are
                // 23 or higher. Otherwise the game starts at once.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    if(ZQPermissions.isGranted(SplashActivity.this, PERMISSIONS)) {
                        Log.d(TAG, "onAnimationEnd isGranted true");
                        startGameActivity();
                    } else {
                        Log.d(TAG, "onAnimationEnd isGranted false");
                        // A stored value of 1 means the user already agreed, so the dialog is
                        // skipped; the default 0 shows it. This class only reads the key and never
                        // writes it.
                        int isAgree = protocol_sp.getInt("SP_PROTOCOL_KEY", 0);
                        final ProtocolDialog protocolDialog = new ProtocolDialog(SplashActivity.this);
                        protocolDialog.setCallback(new ProtocolDialog.ProtocolDialogCallback() {
                            @Override
                            public void agree() {
                                openPermissions();
                            }

                            @Override
                            public void cancel() {
                                startGameActivity();
                            }
                        });
                        // The dialog cannot be dismissed by an outside touch or the back key, so
                        // only agree or cancel moves the flow on.
                        protocolDialog.setCanceledOnTouchOutside(false);
                        protocolDialog.setCancelable(false);
                        Log.d(TAG, "onAnimationEnd isAgree " + isAgree);
                        if(isAgree != 1)
                            protocolDialog.show();
                        else
                            openPermissions();
                    }
                } else {
                    Log.d(TAG, "onAnimationEnd VERSION " + Build.VERSION.SDK_INT);
                    startGameActivity();
                }
            }
        });
    }

    private void openPermissions() {
        // Both callbacks start the game, so refusing the permissions never blocks entry.
        ZQPermissions.with(SplashActivity.this)
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .permission("android.permission.READ_PHONE_STATE")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            Log.d(TAG, "获取权限成功");
                        } else {
                            Log.d(TAG, "获取权限成功，部分权限未正常授予");
                        }
                        startGameActivity();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            Log.d(TAG, "被永久拒绝授权，请手动授予权限");
                        } else {
                            Log.d(TAG, "获取权限失败");
                        }
                        startGameActivity();
                    }
        });

    }

    private void startGameActivity() {
        try {
            // The game activity is looked up by the name in this string. If the name cannot be
            // resolved, the exception is printed and the splash stays open.
            Class<?> cls = Class.forName("{ZQSDK_Game_Activity}");
            startActivity(new Intent(this, cls));
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");
        // Any returned result leads to the game activity, whatever its request or result code.
        startGameActivity();
    }

}
