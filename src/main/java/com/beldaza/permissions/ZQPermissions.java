/*
 * Collects permission names through a builder, stores the callback in a static slot and starts
 * PermissionActivity with the list. When that activity gets the system result it calls dispatch,
 * which clears the slot and splits the names into granted and denied. Only one request can be
 * pending: a second request before the first returns replaces its callback.
 */
package com.beldaza.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：ZQPermissions.with(activity).permission(..).request(callback)，
 * 由 PermissionActivity 向系统请求并接收结果
 */
public class ZQPermissions {
    /**
     * Static so that PermissionActivity, a separate activity, can reach it; dispatch takes and
     * clears it, so each callback fires at most once.
     */
    static OnPermissionCallback pendingCallback;

    private final Activity activity;
    private final ArrayList<String> permissions = new ArrayList<String>();

    private ZQPermissions(Activity activity) {
        this.activity = activity;
    }

    public static ZQPermissions with(Activity activity) {
        return new ZQPermissions(activity);
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            // Every permission must be granted, and an empty list returns true.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public ZQPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        pendingCallback = callback;
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putStringArrayListExtra(PermissionActivity.EXTRA_PERMISSIONS, permissions);
        activity.startActivity(intent);
    }

    /**
     * 把系统返回的结果交给回调
     */
    static void dispatch(Activity activity, String[] permissions, int[] grantResults) {
        OnPermissionCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback == null) {
            return;
        }
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        boolean never = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                // A denied permission that needs no rationale is counted as never asked again, and
                // one such permission sets never for the whole result.
                never |= !activity.shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        // Any grant leads to onGranted; for example, two granted and one denied gives onGranted
        // with the two and all false. Only a result with nothing granted reaches onDenied, and an
        // empty permission array also ends there with an empty list.
        if (granted.isEmpty()) {
            callback.onDenied(denied, never);
        } else {
            callback.onGranted(granted, denied.isEmpty());
        }
    }
}
