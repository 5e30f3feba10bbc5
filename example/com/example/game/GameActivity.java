/*
 * A game activity that registers a result callback printing each method name and JSON payload,
 * then forwards every lifecycle event, new intent, activity result and the back key to its SDK
 * object. onCreate registers the callback before any SDK call, so any result the SDK reports
 * already has a receiver.
 */
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldaza.IRequest;
import com.beldaza.MainApplication;
import com.beldaza.sdk.GameSdkObject;

/**
 * The README's example: a game's own activity. It hands the SDK its result callback, forwards its
 * lifecycle and back key, and calls the SDK (sdk.login(), sdk.enterGame(...), sdk.doPay(...), ...).
 */
public class GameActivity extends Activity {
    /**
     * One SDK object per activity; StartApp reaches this field directly to call login, enterGame,
     * doPay and logout.
     */
    public final GameSdkObject sdk = new GameSdkObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is stored in the MainApplication singleton, and every SDK result arrives
        // here with method onResult.
        MainApplication.getInstance().setRequestInstance(new IRequest() {
            @Override
            public void onRequest(String method, String jsonData) {
                System.out.println("game received " + method + ": " + jsonData);
            }
        });
        sdk.onActivityCreate(this);
        sdk.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume();
        // The platform hook onResume is forwarded before the game hook onGameResume; onPause
        // likewise comes before onGameFade.
        sdk.onGameResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause();
        sdk.onGameFade();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the activity closes only if the SDK acts on the
        // back key.
        sdk.onKeyBack();
    }
}
