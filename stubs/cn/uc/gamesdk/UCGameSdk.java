/* Stand-in for the UC game SDK's UCGameSdk: a plain replacement so the project's code runs; not the vendor's code. */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk INSTANCE = new UCGameSdk();
    private static volatile boolean payResult;

    private final Set<SDKEventReceiver> receivers = new CopyOnWriteArraySet<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean inited;
    private volatile String session;

    public static UCGameSdk defaultSdk() { return INSTANCE; }

    /** Whether the next pay() calls succeed; only a test's own call sets it (default: unpaid). */
    public static void setPayResult(boolean paid) { payResult = paid; }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) { receivers.remove(receiver); }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("activity is null");
        }
        inited = false;
        Object p = params == null ? null : params.get("gameParams");
        if (!(p instanceof ParamInfo)) {
            post(2, "gameParams (ParamInfo) missing");
        } else if (((ParamInfo) p).getCpId() <= 0 || ((ParamInfo) p).getGameId() <= 0) {
            post(2, "cpId and gameId must be positive");
        } else {
            inited = true;
            post(1, null);
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        // Login succeeds at once with a random UUID session and shows no sign-in screen, unlike
        // the real UC SDK, which asks the player to log in.
        session = UUID.randomUUID().toString();
        post(4, session);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        boolean had = session != null;
        session = null;
        post(had ? 13 : 14, null);
    }

    /** Call on the main thread, as the dialog is shown at once. */
    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                boolean leave = which == DialogInterface.BUTTON_POSITIVE;
                post(leave ? 15 : 16, leave ? "exit confirmed" : "exit canceled");
            }
        };
        new AlertDialog.Builder(activity).setMessage("Leave the game?").setCancelable(false)
                .setPositiveButton("Exit", l).setNegativeButton("Cancel", l).show();
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        Log.d(TAG, "submitRoleData " + params);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        Log.d(TAG, "pay " + params);
        float amount = 0f;
        try {
            amount = Float.parseFloat(String.valueOf(params.get("amount")));
        } catch (RuntimeException e) { // no params, or amount missing or not a number: 0
        }
        // The outcome comes only from setPayResult and no payment screen is shown, unlike the real
        // SDK, where the player completes or cancels the payment.
        post(payResult ? 7 : 8, new OrderInfo(params == null ? null : (String) params.get("cpOrderId"), amount));
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException("activity is null");
        }
        if (!inited) {
            throw new AliNotInitException("initSdk has not succeeded");
        }
    }

    private void post(final int event, final Object arg) {
        main.post(new Runnable() {
            public void run() {
                for (SDKEventReceiver r : receivers) {
                    for (Method m : r.getClass().getDeclaredMethods()) {
                        Subscribe s = m.getAnnotation(Subscribe.class);
                        if (s != null && s.event() == event) {
                            m.setAccessible(true);
                            try {
                                m.invoke(r, m.getParameterTypes().length == 1 ? new Object[] {arg} : new Object[0]);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
            }
        });
    }
}
