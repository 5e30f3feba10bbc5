/*
 * Shows a consent dialog for a user agreement and a privacy policy, and records the user's answer
 * in the shared preferences file SP_NAME under SP_PROTOCOL_KEY, as 1 for agree and 2 for refuse,
 * before notifying the callback. onCreate inflates the layout, sets default page addresses, reads
 * the refuse-and-exit flag from application properties, wires both buttons and then fills the
 * center layout with text and two tappable links. Either link opens ProtocolWebViewActivity with
 * its address, which an application property can override. Clicking a link casts the context to
 * Activity, so the dialog expects an Activity context.
 */
package com.beldaza.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldaza.MainApplication;
import com.beldaza.ProtocolWebViewActivity;

public class ProtocolDialog extends Dialog {

    private static final String TAG = "ProtocolDialog";
    /**
     * Used for resource lookups, preferences and inflation; clicking a link casts it to Activity.
     */
    private Context mContext;
    private WebView mWebView;
    private LinearLayout centerLayout;
    private Button confirmButton;
    private Button cancelButton;
    private TextView titleTv;
    private TextView protocolTv;
    private TextView privacyTv;
    private TextView protocolTv1;
    private TextView protocolTv2;
    private TextView protocolTv3;
    private LinearLayout protocolLayout;
    /**
     * Defaults are set in onCreate; a link click may overwrite them from a property, and the
     * overwritten value stays for later clicks.
     */
    private String protocolUrl = "";
    private String privacyUrl = "";
    /**
     * May stay null; both buttons check it before calling.
     */
    private ProtocolDialogCallback mCallback;
    public static final String SP_NAME = "protocol_sp";
    /**
     * Stored value is 1 after confirm and 2 after cancel.
     */
    public static final String SP_PROTOCOL_KEY = "SP_PROTOCOL_KEY";
    /**
     * 隐私协议被拒绝后是否关闭APP
     */
    private boolean isRefusePrivacyProtocolFinishGame = false;

    private LayoutInflater inflater;


    /**
     * Must be set before the user taps a button, otherwise the choice is only saved to
     * preferences.
     */
    public void setCallback(ProtocolDialogCallback callback) {
        mCallback = callback;
    }

    public ProtocolDialog(@NonNull Context context) {
        // The dialog theme is found by its resource name through MResource.
        super(context, MResource.getIdByName(context, "style", "protocol_dialog"));
        mContext = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this must
        // come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflater = LayoutInflater.from(mContext);

        LinearLayout thisView = (LinearLayout) inflater.inflate(MResource.getIdByName(mContext, "layout",
                "zq_dialog_protocol"), null);
        setContentView(thisView);
        protocolUrl = "https://www.game-portal.example/support/agreement.html";
        privacyUrl = "https://www.game-portal.example/support/privacyN.html";
        // Read before initButtonBar because it decides the cancel button label and whether
        // refusing finishes the Activity.
        isRefusePrivacyProtocolFinishGame = Boolean.parseBoolean(MainApplication.getInstance().getPropertiesByKey("isRefusePrivacyProtocolFinishGame"));
        initButtonBar(thisView);

        titleTv = findViewById(MResource.getIdByName(mContext, "id", "uniform_dialog_title"));
        centerLayout = findViewById(MResource.getIdByName(mContext, "id", "center_layout"));
        // Views are added in this order: greeting text, then a horizontal row of agreement link,
        // the joining word and privacy link, then the closing sentence.
        protocolTv1 = new TextView(mContext);
        protocolTv1.setText(Html.fromHtml("尊敬的用户：<br /> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
                " 请您务必仔细阅读"));
        protocolTv2 = new TextView(mContext);
        protocolTv2.setText("和");
        protocolTv3 = new TextView(mContext);
        protocolTv3.setText("，并同意你已全部了解关于您的个人信息的收集使用规则。");
        privacyTv = new TextView(mContext);
        // The empty anchor only gives link styling; no movement method is set, so the tap is
        // handled by the click listener below.
        privacyTv.setText(Html.fromHtml("<a href=\"\">《隐私政策》</a>"));
        privacyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String privacyProperty = MainApplication.getInstance().getPropertiesByKey("Privacy");
                // Example: a property of "no" or an empty value keeps the current privacyUrl; any
                // other value replaces it.
                if (!TextUtils.isEmpty(privacyProperty) && !"no".equals(privacyProperty)) {
                    privacyUrl = privacyProperty;
                }
                Log.d(TAG, privacyUrl);
                Intent intent = new Intent((Activity) mContext, ProtocolWebViewActivity.class);
                intent.putExtra("ad_url", privacyUrl);
                String orientationStr = MainApplication.getInstance().getPropertiesByKey("orientation");
                // The orientation extra is only added for exactly "portrait"; otherwise none is
                // sent.
                if (!TextUtils.isEmpty(orientationStr) && "portrait".equals(orientationStr)) {

                    intent.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                ((Activity) mContext).startActivity(intent);
            }
        });
        protocolTv = new TextView(mContext);
        protocolTv.setText(Html.fromHtml("<a href=\"\">《用户协议》</a>"));
        protocolTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user agreement address comes from the "ProtocolPrivacy" property, with the
                // same "no" or empty rule as the privacy link.
                String protocolProperty = MainApplication.getInstance().getPropertiesByKey("ProtocolPrivacy");
                if (!TextUtils.isEmpty(protocolProperty) && !"no".equals(protocolProperty)) {
                    protocolUrl = protocolProperty;
                }
                Log.d(TAG, protocolUrl);
                Intent intent = new Intent((Activity) mContext, ProtocolWebViewActivity.class);
                intent.putExtra("ad_url", protocolUrl);
                String orientationStr = MainApplication.getInstance().getPropertiesByKey("orientation");
                if (!TextUtils.isEmpty(orientationStr) && "portrait".equals(orientationStr)) {
                    intent.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                ((Activity) mContext).startActivity(intent);
            }
        });
        // Horizontal so both links and the word between them sit on one line.
        protocolLayout = new LinearLayout(mContext);
        protocolLayout.setOrientation(LinearLayout.HORIZONTAL);
        centerLayout.addView(protocolTv1);
        protocolLayout.addView(protocolTv);
        protocolLayout.addView(protocolTv2);
        protocolLayout.addView(privacyTv);
        centerLayout.addView(protocolLayout);
        centerLayout.addView(protocolTv3);
        initButtonBar(thisView);
    }

    /**
     * Creates a WebView with JavaScript on and scrollbars hidden, loads the address with
     * DialogWebViewClient handling navigation, and appends it to the center layout filling its
     * parent.
     */
    private void loadWebView(String url) {
        mWebView = new WebView(this.getContext());
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new DialogWebViewClient());
        WebSettings set = mWebView.getSettings();
        set.setJavaScriptEnabled(true);
        System.out.println(" mURL = " + url);
        mWebView.loadUrl(url);
        mWebView.setLayoutParams(FILL);
        centerLayout.addView(mWebView);
    }

    /**
     * Fill-parent size for both width and height.
     */
    final static FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

    static final float[] DIMENSIONS_DIFF_LANDSCAPE = {20, 60};
    static final float[] DIMENSIONS_DIFF_PORTRAIT = {40, 60};


    /**
     * Keeps page navigation inside this WebView and closes the dialog when a load fails.
     */
    private class DialogWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the address here and returning true keeps followed links in this view
            // instead of handing them to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A failed load closes the whole dialog, not just the page.
            ProtocolDialog.this.dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mWebView.getTitle();
        }
    }

    /**
     * Looks the buttons up in the given root view and replaces any earlier listeners on them.
     */
    private void initButtonBar(LinearLayout dialogView) {
        confirmButton = dialogView.findViewById(MResource.getIdByName(mContext, "id", "base_okBtn"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the stored 1 is on disk before the dialog closes
                // and agree runs.
                mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(SP_PROTOCOL_KEY, 1).commit();
                dismiss();
                if (null != mCallback) {
                    mCallback.agree();
                }
            }
        });
        cancelButton = dialogView.findViewById(MResource.getIdByName(mContext, "id", "base_cancelBtn"));
        if (isRefusePrivacyProtocolFinishGame) {
            // The label change only happens when the properties turn refuse-and-exit on.
            cancelButton.setText("拒绝并退出");
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusal is stored as 2 before any finish or callback.
                mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(SP_PROTOCOL_KEY, 2).commit();
                dismiss();
                // The Activity is finished only with the flag on and an Activity context; the
                // cancel callback still runs afterwards.
                if (isRefusePrivacyProtocolFinishGame && mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                if (null != mCallback) {
                    mCallback.cancel();
                }
            }
        });
    }

    /**
     * agree runs after 1 is saved and the dialog is dismissed; cancel runs after 2 is saved,
     * dismissal and any Activity finish.
     */
    public static interface ProtocolDialogCallback {
        void agree();

        void cancel();
    }
}
