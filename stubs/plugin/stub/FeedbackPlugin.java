/*
 * Stand-in for the outside feedback plugin (plugin type 7 in zq_plugin_config.properties):
 * a plain replacement that logs what it receives; not the vendor's code.
 */
package plugin.stub;

import android.util.Log;

import com.beldaza.IFeedback;

public class FeedbackPlugin implements IFeedback {
    private static final String TAG = "FeedbackPlugin";

    @Override
    public boolean isSupportMethod(String functionName) {
        Log.d(TAG, "isSupportMethod " + functionName);
        return "openFeedback".equals(functionName);
    }

    @Override
    public void openFeedback() {
        Log.d(TAG, "openFeedback");
    }
}
