/**
 * Stand-in for the vendor common library's ModelUtil (the real library is not available): the
 * device model from Build.MODEL, or the ro.product.model property when that is empty.
 */
package com.hpplay.common.utils;

import android.os.Build;

public class ModelUtil {

    public static String getMode() {
        String model = Build.MODEL;
        if (model == null || model.trim().isEmpty()) {
            model = DeviceUtil.getProperty("ro.product.model");
        }
        return model == null ? "" : model.trim();
    }
}
