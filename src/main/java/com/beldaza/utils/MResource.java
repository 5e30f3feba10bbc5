/*
 * Finds a resource id by type and name in the app's package; getIdentifier gives 0 when there is
 * none.
 */
package com.beldaza.utils;

import android.content.Context;

public class MResource {

    /**
     * 应用包中该类型、该名称的资源 id
     */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
