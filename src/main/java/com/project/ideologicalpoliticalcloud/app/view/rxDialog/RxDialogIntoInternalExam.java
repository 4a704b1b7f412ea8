/*
 * Builds the dialog_into_internal_exam form as an RxDialog: a close icon, six text views for exam
 * details, two input fields and a start view, all handed to the caller through getters. The caller
 * fills the detail texts, reads the two inputs and attaches click handlers; the class sets no text
 * and no listener itself. Every constructor passes its arguments to RxDialog and then calls
 * initView, which binds all ten views by id and then sets the inflated tree as content.
 */
package com.project.ideologicalpoliticalcloud.app.view.rxDialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.ideologicalpoliticalcloud.app.R;
import com.vondear.rxui.view.dialog.RxDialog;

/**
 * 内部考试进入dialog
 */
public class RxDialogIntoInternalExam extends RxDialog {
    //关闭图标
    private ImageView ivHomeDialogClose;
    //考试名称
    private TextView tvExamName;
    //考试时长
    private TextView tvExamDuration;
    //考试题目数量
    private TextView tvExamQuestionNum;
    //考试总分
    private TextView tvExamTotalScore;
    //考试说明
    private TextView tvExamExplain;
    //考试规则
    private TextView tvExamRule;
    //输入口令
    private EditText etCommand;
    //考官口令
    private EditText etExamineCommand;
    //开始考试
    private TextView tvStartExam;

    /**
     * Without initView after super the ten getters would return null; any new overload has to keep
     * that call.
     */
    public RxDialogIntoInternalExam(Context context, int gravity) {
        super(context, gravity);
        initView();
    }

    public RxDialogIntoInternalExam(Context context, boolean flag, OnCancelListener listener) {
        super(context, flag, listener);
        initView();
    }

    public RxDialogIntoInternalExam(Context context) {
        super(context);
        initView();
    }

    public RxDialogIntoInternalExam(Activity context) {
        super(context);
        initView();
    }

    public RxDialogIntoInternalExam(Context context, float width, int gravity) {
        super(context, width, gravity);
        initView();
    }

    public ImageView getIvHomeDialogClose() {
        return ivHomeDialogClose;
    }

    public TextView getTvExamName() {
        return tvExamName;
    }

    public TextView getTvExamDuration() {
        return tvExamDuration;
    }

    public TextView getTvExamQuestionNum() {
        return tvExamQuestionNum;
    }

    public TextView getTvExamTotalScore() {
        return tvExamTotalScore;
    }

    public TextView getTvExamExplain() {
        return tvExamExplain;
    }

    public TextView getTvExamRule() {
        return tvExamRule;
    }

    /**
     * Returns the live EditText, so reading its text gives what the user has typed at the moment
     * of the read, not at construction.
     */
    public EditText getEtCommand() {
        return etCommand;
    }

    public EditText getEtExamineCommand() {
        return etExamineCommand;
    }

    public TextView getTvStartExam() {
        return tvStartExam;
    }

    private void initView() {
        // A null parent means the root element's layout_ attributes are not applied while
        // inflating.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_into_internal_exam, null);
        ivHomeDialogClose = view.findViewById(R.id.iv_home_dialog_close);
        tvExamName = view.findViewById(R.id.tv_exam_name);
        tvExamDuration = view.findViewById(R.id.tv_exam_duration);
        tvExamQuestionNum = view.findViewById(R.id.tv_exam_question_num);
        tvExamTotalScore = view.findViewById(R.id.tv_exam_total_score);
        tvExamExplain = view.findViewById(R.id.tv_exam_explain);
        tvExamRule = view.findViewById(R.id.tv_exam_rule);
        // Both command ids must map to EditText views in the layout; a plain TextView there would
        // make the inferred cast fail with ClassCastException during construction.
        etCommand = view.findViewById(R.id.et_command);
        etExamineCommand = view.findViewById(R.id.et_examine_command);
        tvStartExam = view.findViewById(R.id.tv_start_exam);
        setContentView(view);
    }
}
