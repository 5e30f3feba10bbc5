/*
 * Requests the permissions listed in its launching intent as soon as it is created, then passes
 * the system's answer to ZQPermissions.dispatch and finishes. It holds no callback of its own;
 * dispatch uses the pending one set by ZQPermissions.request.
 */
package com.beldaza.permissions;

import android.app.Activity;
import android.os.Bundle;

import java.util.List;

/**
 * 透明的 Activity：向系统请求权限，在 onRequestPermissionsResult 中把结果交给 ZQPermissions 的回调
 */
public class PermissionActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 1025;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
        requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZQPermissions.dispatch(this, permissions, grantResults);
        // Finishing right after dispatch returns control to the activity that made the request.
        finish();
    }
}
