/*
 * Reads this app's own versionCode and versionName from the PackageManager. Both public methods go
 * through one private lookup, and each one falls back to a default value when that lookup fails.
 */
package com.project.ideologicalpoliticalcloud.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * @Description: 应用版本信息工具类
 */

public class PackageUtils {

    /**
     * 获取当前应用的版本号 (versionCode); 0 if the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // For example, a failed lookup gives 0, which is lower than any real versionCode.
        return packageInfo != null ? packageInfo.versionCode : 0;
    }

    /**
     * 获取当前应用的版本名称 (versionName); "" if the package cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // versionName is optional in a package, so a null name also gives "", just like a failed
        // lookup.
        return packageInfo != null && packageInfo.versionName != null ? packageInfo.versionName : "";
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic package info only, which already holds both version
            // fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
