/*
 * Presents the dialog_exam_rest layout in an RxDialog with just two views exposed, a title and a
 * continue view, which callers fill and wire themselves. initView, run at the end of every
 * constructor, inflates the layout, binds both fields and sets the layout as content.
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
 * 考试休息
 */
public class RxDialogExamRest extends RxDialog {
    //标题
    private TextView tvTitle;
    //继续按钮
    private TextView tvContinue;

    /**
     * Every overload calls initView exactly once, so one instance inflates the layout only once.
     */
    public RxDialogExamRest(Context context, int gravity) {
        super(context, gravity);
        initView();
    }

    public RxDialogExamRest(Context context, boolean flag, OnCancelListener listener) {
        super(context, flag, listener);
        initView();
    }

    public RxDialogExamRest(Context context) {
        super(context);
        initView();
    }

    public RxDialogExamRest(Activity context) {
        super(context);
        initView();
    }

    public RxDialogExamRest(Context context, float width, int gravity) {
        super(context, width, gravity);
        initView();
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvContinue() {
        return tvContinue;
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_exam_rest, null);
        tvTitle = view.findViewById(R.id.tv_title);
        // Both fields point into the same inflated tree that setContentView installs, so changes
        // made through the getters appear in the shown dialog.
        tvContinue = view.findViewById(R.id.tv_continue);
        setContentView(view);
    }
}
