/* Stand-in for the lib_zxing library (com.uuzuche.lib_zxing): initDisplayOpinion keeps the display
 * metrics; there is no scanner to set up (see CaptureActivity). */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ZXingLibrary {

    private static volatile DisplayMetrics displayMetrics;

    private ZXingLibrary() {
    }

    public static void initDisplayOpinion(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
    }
}
