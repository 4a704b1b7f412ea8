/* Stand-in for the lib_zxing library (com.uuzuche.lib_zxing): initDisplayOpinion does nothing, as
 * there is no scanner to set up (see CaptureActivity). */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public final class ZXingLibrary {

    private ZXingLibrary() {
    }

    public static void initDisplayOpinion(Context context) {
    }
}
