/*
 * Shows the page named by the ad_url intent extra in a WebView. The screen is locked to sensor
 * portrait or sensor landscape according to the orientation extra. onCreate binds the layout views
 * by resource name before configuring and loading the WebView, so initView must run before
 * initWebView. Links with three app schemes and all downloads are handed to the system as
 * ACTION_VIEW intents; other links load inside the same view. Both the back key and the layout's
 * back button step through WebView history, and the activity closes with RESULT_OK once no history
 * is left.
 */
package com.beldaza;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldaza.utils.CircleWebView;
import com.beldaza.utils.MResource;

public class ProtocolWebViewActivity extends Activity {

    private ImageView goBack;
    private ImageView goClose;
    private TextView mTvTitle;
    private String gameUrl;

    private CircleWebView gameWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A missing extra defaults to 2, landscape. Only SCREEN_ORIENTATION_PORTRAIT (1) selects
        // portrait; any other value, such as 0 or 3, ends in sensor landscape just like 2.
        final int orientation = getIntent().getIntExtra("orientation", 2);

        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else if (orientation == 2)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // The layout id is resolved by name at runtime through MResource, so the host app must
        // contain a layout with this name.
        setContentView(MResource.getIdByName(this.getApplication(), "layout", "zq_ad_webview_activity"));
        // If the caller gave no ad_url this is null, and initWebView loads it unchanged.
        gameUrl = getIntent().getStringExtra("ad_url");
        initView();
        initWebView();
    }

    private void initWebView() {
        gameWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings settings = gameWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        // LOAD_NO_CACHE sends every load to the network, so reopening the page always fetches it
        // again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        gameWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs with these prefixes are passed to another app. If no activity can handle
                // the intent, startActivity throws, the exception is caught and the URL falls
                // through to loadUrl below.
                if (url.startsWith("mqqapi://forward/url?") || url.startsWith("weixin://wap") || url.startsWith("tmast://appdetails?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Loading the URL here and returning true keeps all ordinary navigation inside
                // this WebView rather than an outside browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
        gameWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Log.d("setDownloadListener", url);
                // 下载链接交给系统处理
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // The page is loaded last, after the client and download listener are set, so the first
        // page and its redirects already pass through them.
        gameWebView.loadUrl(gameUrl);
    }

    private void initView() {
        // Ids are resolved by name. These lookups must follow setContentView, or they return null
        // and the later listener setup fails.
        goBack = findViewById(MResource.getIdByName(this.getApplication(), "id", "webview_back"));
        gameWebView = findViewById(MResource.getIdByName(this.getApplication(), "id", "gameWebView"));
        goClose = findViewById(MResource.getIdByName(this.getApplication(), "id", "webview_close"));
        mTvTitle = findViewById(MResource.getIdByName(this.getApplication(), "id", "webview_title"));
        // The title view is hidden, and this class never sets its text.
        mTvTitle.setVisibility(View.GONE);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the same rule as onBackPressed: go back in history first, and close
                // only when there is none.
                if (gameWebView.canGoBack()) {
                    gameWebView.goBack();
                } else {
                    finishActivity();
                }
            }
        });
        goClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    /**
     * For a message with what equal to 1, it shows a timeout toast while the WebView's loading
     * progress is still below 100. Other messages are only logged.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("handleMessage", msg.what + "");
            if (msg.what == 1 && gameWebView != null && gameWebView.getProgress() < 100) {
                Log.d("handleMessage", "timeout.......");
                Toast toast = Toast.makeText(ProtocolWebViewActivity.this,"网络超时",Toast.LENGTH_SHORT);
                // A vertical margin of 0.5 moves the toast by half of the container height from
                // its default position.
                toast.setMargin(0, 0.5f);
                toast.show();
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (gameWebView.canGoBack()) {
            gameWebView.goBack();
        } else {
            finishActivity();
        }
    }

    private void finishActivity() {
        // The result carries an empty Intent, so a caller using startActivityForResult only learns
        // that the page was closed.
        setResult(Activity.RESULT_OK, new Intent());
        ProtocolWebViewActivity.this.finish();
    }

}
