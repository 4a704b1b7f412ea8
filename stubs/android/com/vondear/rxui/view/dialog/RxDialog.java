/* Stand-in for the RxUI library (com.vondear.rxui): the base dialog the app's dialogs extend. A plain
 * android.app.Dialog without a title bar and with a transparent window, so the content view draws
 * its own background. */
package com.vondear.rxui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

public class RxDialog extends Dialog {

    /**
     * @param gravity where the window sits, e.g. {@link android.view.Gravity#BOTTOM}
     */
    public RxDialog(Context context, int gravity) {
        super(context);
        initDialog();
        getWindow().setGravity(gravity);
    }

    public RxDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initDialog();
    }

    public RxDialog(Context context) {
        super(context);
        initDialog();
    }

    public RxDialog(Activity context) {
        super(context);
        setOwnerActivity(context);
        initDialog();
    }

    /**
     * @param width   window width as a fraction of the screen width (0..1)
     * @param gravity where the window sits
     */
    public RxDialog(Context context, float width, int gravity) {
        super(context);
        initDialog();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * width);
        params.gravity = gravity;
        getWindow().setAttributes(params);
    }

    private void initDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * dp to pixels, for the dialogs built in code.
     */
    int dp(float dp) {
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }
}
