/*
 * Builds a dialog from the dialog_challenge_answer layout and hands its four text views to the
 * caller through getters, so the caller sets the texts and click listeners itself. Each
 * constructor passes its arguments to RxDialog and then calls initView, which inflates the layout,
 * looks up the views by id and installs the inflated tree as content.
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
 * 闯关答题
 */
public class RxDialogChallengeAnswer extends RxDialog {
    //标题
    private TextView tvTitle;
    //内容
    private TextView tvContent;
    //完成按钮
    private TextView tvComplete;
    //重答按钮
    private TextView tvRestart;

    /**
     * Every overload ends with initView, so the getters return the looked-up views as soon as
     * construction returns; an overload added without that call would leave all four fields null.
     */
    public RxDialogChallengeAnswer(Context context, int gravity) {
        super(context, gravity);
        initView();
    }

    public RxDialogChallengeAnswer(Context context, boolean flag, OnCancelListener listener) {
        super(context, flag, listener);
        initView();
    }

    public RxDialogChallengeAnswer(Context context) {
        super(context);
        initView();
    }

    public RxDialogChallengeAnswer(Activity context) {
        super(context);
        initView();
    }

    public RxDialogChallengeAnswer(Context context, float width, int gravity) {
        super(context, width, gravity);
        initView();
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public TextView getTvComplete() {
        return tvComplete;
    }

    public TextView getTvRestart() {
        return tvRestart;
    }

    private void initView() {
        // Inflating with a null parent means the layout_ attributes of the layout's root element
        // are not applied.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_challenge_answer, null);
        tvTitle = view.findViewById(R.id.tv_title);
        tvContent = view.findViewById(R.id.tv_content);
        tvComplete = view.findViewById(R.id.tv_complete);
        tvRestart = view.findViewById(R.id.tv_restart);
        setContentView(view);
    }
}
