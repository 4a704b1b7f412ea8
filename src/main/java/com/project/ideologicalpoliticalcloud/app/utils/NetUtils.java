/*
 * Checks whether the device currently has a connected active network, using the platform
 * ConnectivityManager.
 */
package com.project.ideologicalpoliticalcloud.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * @Description: 网络状态工具类
 */

public class NetUtils {

    /**
     * 判断网络是否连接
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The system service can come back null, in which case the device is treated as offline
        // rather than throwing.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No active network at all gives null, which also counts as not connected.
        return info != null && info.isConnected();
    }
}
