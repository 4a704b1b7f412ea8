package com.project.ideologicalpoliticalcloud.app.utils;

import android.util.Log;

import com.project.ideologicalpoliticalcloud.app.config.BasicParameters;

/**
 * @Description: 日志工具类. Logs only in a test build, or in a release build while
 * BasicParameters.LOG_ENABLE_ON_RELEASE is true.
 */

public class LogUtils {
    /**
     * Tag of the calls that give none.
     */
    private static final String TAG = "IdeologicalPoliticalCloud";

    private static boolean isEnabled() {
        return !BasicParameters.IS_RELEASE || BasicParameters.LOG_ENABLE_ON_RELEASE;
    }

    public static void i(String tag, String msg) {
        if (isEnabled()) {
            Log.i(tag, msg);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void e(String msg) {
        if (isEnabled()) {
            Log.e(TAG, msg);
        }
    }
}
