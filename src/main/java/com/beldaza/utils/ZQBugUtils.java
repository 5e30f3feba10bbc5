/*
 * Crash reporting: init installs this object as the default uncaught-exception handler, keeps the
 * previous one, and re-sends any report left over from an earlier crash. On a crash, the report is
 * written to preferences before the upload. The upload callback removes it only while the stored
 * value still matches, so a report survives until a callback confirms it. init must run before any
 * crash, because the handler writes through the preferences that init sets.
 */
package com.beldaza.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.beldaza.plugin.ZQBInternalAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃上报：捕获未处理的异常，通过 ZQBInternalAnalytics.uploadErrorData 上报，
 * 上报成功前报告保存在 zq_bug_sp 中，下次启动时再上报
 */
public class ZQBugUtils implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "ZQBugUtils";
    private static final String SP_NAME = "zq_bug_sp";
    private static final String SP_ERROR_KEY = "SP_ERROR_KEY";
    private static ZQBugUtils instance;
    private SharedPreferences bugSp;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private ZQBugUtils() {
    }

    public static ZQBugUtils getInstance() {
        if (instance == null) {
            instance = new ZQBugUtils();
        }
        return instance;
    }

    public void init(Context context) {
        bugSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // This check stops a second init from storing this object as its own previous handler,
        // which would make the crash path call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        String kept = bugSp.getString(SP_ERROR_KEY, null);
        if (kept != null) {
            upload(kept);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            StringWriter stack = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stack));
            JSONObject report = new JSONObject();
            report.put("thread", thread.getName());
            report.put("model", Build.MODEL);
            report.put("osVersion", Build.VERSION.RELEASE);
            report.put("time", System.currentTimeMillis());
            report.put("error", stack.toString());
            // commit rather than apply, so the write reaches disk before the process dies once the
            // handler returns.
            bugSp.edit().putString(SP_ERROR_KEY, report.toString()).commit();
            upload(report.toString());
        } catch (JSONException e) {
            Log.e(TAG, "crash report failed", e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void upload(final String report) {
        ZQBInternalAnalytics.getInstance().uploadErrorData(report, new ZQBInternalAnalytics.InternalAnalyticsCallback() {
            @Override
            public void callback() {
                // A newer crash may have replaced the stored report in the meantime, and comparing
                // first keeps that newer report from being deleted.
                if (report.equals(bugSp.getString(SP_ERROR_KEY, null))) {
                    bugSp.edit().remove(SP_ERROR_KEY).commit();
                }
            }
        });
    }
}
