package com.brivavan.nekostory;

import android.os.Build;

public class PermissionPageUtils {
    /**
     * True on Xiaomi devices, whose camera app needs the crop result written to a file.
     */
    public static boolean isOs_Mi() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
