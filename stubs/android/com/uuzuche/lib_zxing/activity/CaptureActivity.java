/* Stand-in for the lib_zxing library (com.uuzuche.lib_zxing): the QR-code scanning screen. The camera is
 * a device, so this activity finishes at once with RESULT_CANCELED; a scan result (extras
 * "result_type" 1 = success / 2 = failure and "result_string") is handed back to the caller as an
 * ordinary activity result, e.g. by a test. */
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
