package com.beldaza.permissions;

import java.util.List;

/**
 * 权限请求结果：全部或部分授予时 onGranted，全部被拒绝时 onDenied
 */
public interface OnPermissionCallback {

    /**
     * @param permissions 授予的权限
     * @param all         是否全部授予
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param permissions 被拒绝的权限
     * @param never       是否有权限被永久拒绝(系统不再询问)
     */
    void onDenied(List<String> permissions, boolean never);
}
