/*
 * Wraps the dialog_submit_exam_result layout in an RxDialog and hands out its close and status
 * icons plus five text views through getters. The caller sets the status icon and the texts for
 * status, student number, name, submit time and score, and attaches the close handler; the class
 * sets none of them itself. Each constructor forwards to RxDialog and then calls initView, so
 * every field is bound before the instance can be shown.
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
 * 考试提交结果dialog
 */
public class RxDialogSubmitExamResult extends RxDialog {

    //关闭图标
    private ImageView ivSubmitDialogClose;
    //提交状态图标
    private ImageView ivSubmitStatus;
    //提交状态
    private TextView tvSubmitStatus;
    //学号
    private TextView tvStudentNumber;
    //姓名
    private TextView tvStudentName;
    //提交时间
    private TextView tvSubmitTime;
    //获得分数
    private TextView tvGetScore;

    /**
     * The five overloads mirror RxDialog's constructors; initView after super keeps all seven
     * fields set from construction onward.
     */
    public RxDialogSubmitExamResult(Context context, int gravity) {
        super(context, gravity);
        initView();
    }

    public RxDialogSubmitExamResult(Context context, boolean flag, OnCancelListener listener) {
        super(context, flag, listener);
        initView();
    }

    public RxDialogSubmitExamResult(Context context) {
        super(context);
        initView();
    }

    public RxDialogSubmitExamResult(Activity context) {
        super(context);
        initView();
    }

    public RxDialogSubmitExamResult(Context context, float width, int gravity) {
        super(context, width, gravity);
        initView();
    }

    /**
     * The class attaches no listener to the close icon, so a caller that wants it to dismiss the
     * dialog must add one.
     */
    public ImageView getIvSubmitDialogClose() {
        return ivSubmitDialogClose;
    }

    public ImageView getIvSubmitStatus() {
        return ivSubmitStatus;
    }

    public TextView getTvSubmitStatus() {
        return tvSubmitStatus;
    }

    public TextView getTvStudentNumber() {
        return tvStudentNumber;
    }

    public TextView getTvStudentName() {
        return tvStudentName;
    }

    public TextView getTvSubmitTime() {
        return tvSubmitTime;
    }

    public TextView getTvGetScore() {
        return tvGetScore;
    }

    /**
     * Seven views from dialog_submit_exam_result, two of them ImageView. Declaring one as the wrong
     * type, or pointing an id at a view of another type, throws ClassCastException during
     * construction. The content view is set only after all fields are assigned.
     */
    private void initView() {
        // Passing null as parent skips the root's layout_ attributes, since there is no parent to
        // build LayoutParams from.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_submit_exam_result, null);
        ivSubmitDialogClose = view.findViewById(R.id.iv_submit_dialog_close);
        ivSubmitStatus = view.findViewById(R.id.iv_submit_status);
        tvSubmitStatus = view.findViewById(R.id.tv_submit_status);
        tvStudentNumber = view.findViewById(R.id.tv_student_number);
        tvStudentName = view.findViewById(R.id.tv_student_name);
        tvSubmitTime = view.findViewById(R.id.tv_submit_time);
        tvGetScore = view.findViewById(R.id.tv_get_score);
        setContentView(view);
    }
}
