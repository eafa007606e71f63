/*
 * Checks whether other apps are installed. The three fixed-name checks ask the package manager for
 * one package and turn NameNotFoundException into false, while checkInstalledPackage scans the
 * full installed list through MainActivity.instance.
 */
package com.brivavan.nekostory;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Helpers for checking installed apps.
 */
public class Untils {
    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isWeiboInstalled(Context context) {
        return isInstalled(context, "com.sina.weibo");
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Needs MainActivity.instance to be set before the call. Names are compared exactly, so a null
     * or unknown name returns false.
     */
    public static boolean checkInstalledPackage(String packageName) {
        final PackageManager packageManager = MainActivity.instance.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            if (pn.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
