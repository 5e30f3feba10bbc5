/*
 * Stand-in for the outside Reyun analytics plugin (plugin type 16 in zq_plugin_config.properties):
 * a plain replacement that logs what it receives; not the vendor's code.
 */
package plugin.stub;

import android.util.Log;

import com.beldaza.IHWReYunAnalytics;

import java.util.Arrays;

/**
 * Logs each call's method name and arguments at debug level through Android's Log, and does
 * nothing else; isSupportMethod returns true for every function name.
 */
public class ReyunAnalyticsPlugin implements IHWReYunAnalytics {
    private static final String TAG = "ReyunAnalyticsPlugin";

    private void log(String method, Object... args) {
        Log.d(TAG, method + " " + Arrays.toString(args));
    }

    @Override
    public boolean isSupportMethod(String functionName) {
        log("isSupportMethod", functionName);
        return true;
    }

    @Override
    public void register(String yAppkey, String aDeviceId, String aChannel, String aCustomer, String aOs, String aOsversion) {
        log("register", yAppkey, aDeviceId, aChannel, aCustomer, aOs, aOsversion);
    }

    @Override
    public void login(String aAccount, int aGroupId, String aServer, String aPlayer, String aAccountType, String aGender) {
        log("login", aAccount, aGroupId, aServer, aPlayer, aAccountType, aGender);
    }

    @Override
    public void setPaymentStart(String aTransactionId, String aPaymentType, String aCurrencyType, float aCurrencyAmount, float aVirtualCurrencyAmount, String aIapName, int aIapCount, String aServer, String aPlayer, String aExtra) {
        log("setPaymentStart", aTransactionId, aPaymentType, aCurrencyType, aCurrencyAmount, aVirtualCurrencyAmount, aIapName, aIapCount, aServer, aPlayer, aExtra);
    }

    @Override
    public void setPayment(String aTransactionId, String aPaymentType, String aCurrencyType, float aCurrencyAmount, float aVirtualCurrencyAmount, String aIapName, int aIapCount, int aPayChannel, String aServer, String aPlayer, String aExtra) {
        log("setPayment", aTransactionId, aPaymentType, aCurrencyType, aCurrencyAmount, aVirtualCurrencyAmount, aIapName, aIapCount, aPayChannel, aServer, aPlayer, aExtra);
    }

    @Override
    public void exitSdk() {
        log("exitSdk");
    }
}
