/*
 * Wraps the dialog_common layout in an RxDialog and exposes its title, content, confirm and cancel
 * text views, leaving all text and click handling to the caller. Construction always goes through
 * initView, which inflates the layout, binds the four fields by id and sets the inflated tree as
 * the content view.
 */
package com.project.ideologicalpoliticalcloud.app.view.rxDialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.project.ideologicalpoliticalcloud.app.R;
import com.vondear.rxui.view.dialog.RxDialog;

/**
 * 通用dialog
 */
public class RxDialogCommon extends RxDialog {
    //标题
    private TextView tvTitle;
    //内容
    private TextView tvContent;
    //确定按钮
    private TextView tvConfirm;
    //取消按钮
    private TextView tvCancel;

    /**
     * The five overloads differ only in the RxDialog constructor they reach; initView must follow
     * each super call so the fields are set before any getter is used.
     */
    public RxDialogCommon(Context context, int gravity) {
        super(context, gravity);
        initView();
    }

    public RxDialogCommon(Context context, boolean flag, OnCancelListener listener) {
        super(context, flag, listener);
        initView();
    }

    public RxDialogCommon(Context context) {
        super(context);
        initView();
    }

    public RxDialogCommon(Activity context) {
        super(context);
        initView();
    }

    public RxDialogCommon(Context context, float width, int gravity) {
        super(context, width, gravity);
        initView();
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public TextView getTvConfirm() {
        return tvConfirm;
    }

    public TextView getTvCancel() {
        return tvCancel;
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_common, null);
        tvTitle = view.findViewById(R.id.tv_title);
        tvContent = view.findViewById(R.id.tv_content);
        // findViewById returns null when the id is not in the inflated layout, and that null is
        // what the matching getter then returns.
        tvConfirm = view.findViewById(R.id.tv_confirm);
        tvCancel = view.findViewById(R.id.tv_cancel);
        setContentView(view);
    }
}
