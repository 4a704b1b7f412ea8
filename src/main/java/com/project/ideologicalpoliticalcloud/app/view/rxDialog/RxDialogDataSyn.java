/*
 * Shows the dialog_data_syn layout as an RxDialog and gives callers its close icon, title and
 * continue view so they can fill the title and attach handlers. Each constructor forwards to
 * RxDialog and then runs initView, which finds the three views by id before setting the inflated
 * layout as content.
 */
package com.project.ideologicalpoliticalcloud.app.view.rxDialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.ideologicalpoliticalcloud.app.R;
import com.vondear.rxui.view.dialog.RxDialog;

/**
 * 数据同步dialog
 */
public class RxDialogDataSyn extends RxDialog {
    //关闭图标
    private ImageView ivClose;
    //标题
    private TextView tvTitle;
    //继续按钮
    private TextView tvContinue;

    /**
     * Calling initView after super assigns the three fields once per dialog; nothing in the class
     * reassigns them later.
     */
    public RxDialogDataSyn(Context context, int gravity) {
        super(context, gravity);
        initView();
    }

    public RxDialogDataSyn(Context context, boolean flag, OnCancelListener listener) {
        super(context, flag, listener);
        initView();
    }

    public RxDialogDataSyn(Context context) {
        super(context);
        initView();
    }

    public RxDialogDataSyn(Activity context) {
        super(context);
        initView();
    }

    public RxDialogDataSyn(Context context, float width, int gravity) {
        super(context, width, gravity);
        initView();
    }

    public ImageView getIvClose() {
        return ivClose;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvContinue() {
        return tvContinue;
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_data_syn, null);
        // ivClose is the only ImageView here; its id must name an ImageView in the layout or the
        // inferred cast throws ClassCastException.
        ivClose = view.findViewById(R.id.iv_close);
        tvTitle = view.findViewById(R.id.tv_title);
        tvContinue = view.findViewById(R.id.tv_continue);
        setContentView(view);
    }
}
