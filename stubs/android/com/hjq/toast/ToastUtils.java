/* Stand-in for the hjq ToastUtils library (com.hjq.toast): init and show, as android.widget.Toast. */
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short toasts with the application context, from any thread (they are shown on the main
 * thread).
 */
public final class ToastUtils {

    private static volatile Application application;

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void show(final CharSequence text) {
        final Application app = requireApplication();
        runOnMain(() -> Toast.makeText(app, text, Toast.LENGTH_SHORT).show());
    }

    public static void show(final int stringResId) {
        final Application app = requireApplication();
        runOnMain(() -> Toast.makeText(app, stringResId, Toast.LENGTH_SHORT).show());
    }

    private static Application requireApplication() {
        Application app = application;
        if (app == null) {
            throw new IllegalStateException("ToastUtils.init(Application) has not been called");
        }
        return app;
    }

    private static void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }
}
