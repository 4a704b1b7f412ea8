/*
 * Builds the dialog_show_school_info layout as an RxDialog and exposes five text views, with ids
 * for number, name, grade, cancel and submit, for the caller to fill and wire. Constructors
 * forward to RxDialog and then run initView, which binds the fields by id before setting the
 * inflated layout as content.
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
 *
 * 显示学校信息
 */
public class RxDialogShowSchoolInfo extends RxDialog {
    //学号
    private TextView tvDialogNumber;
    //姓名
    private TextView tvDialogName;
    //年级
    private TextView tvDialogGrade;
    //取消按钮
    private TextView tvDialogCancel;
    //确定按钮
    private TextView tvDialogSubmit;

    /**
     * Each overload must end in initView; the getters rely on fields that only initView assigns.
     */
    public RxDialogShowSchoolInfo(Context context, int gravity) {
        super(context, gravity);
        initView();
    }

    public RxDialogShowSchoolInfo(Context context, boolean flag, OnCancelListener listener) {
        super(context, flag, listener);
        initView();
    }

    public RxDialogShowSchoolInfo(Context context) {
        super(context);
        initView();
    }

    public RxDialogShowSchoolInfo(Activity context) {
        super(context);
        initView();
    }

    public RxDialogShowSchoolInfo(Context context, float width, int gravity) {
        super(context, width, gravity);
        initView();
    }

    /**
     * Getter names drop the Dialog part of the field names, so getTvNumber returns tvDialogNumber,
     * which is bound to R.id.tv_number.
     */
    public TextView getTvNumber() {
        return tvDialogNumber;
    }

    public TextView getTvName() {
        return tvDialogName;
    }

    public TextView getTvGrade() {
        return tvDialogGrade;
    }

    public TextView getTvCancel() {
        return tvDialogCancel;
    }

    public TextView getTvSubmit() {
        return tvDialogSubmit;
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_show_school_info, null);
        // The lookups search only this dialog's own inflated tree, so ids like tv_cancel that also
        // appear in other layouts resolve to this layout's views.
        tvDialogNumber = view.findViewById(R.id.tv_number);
        tvDialogName = view.findViewById(R.id.tv_name);
        tvDialogGrade = view.findViewById(R.id.tv_grade);
        tvDialogCancel = view.findViewById(R.id.tv_cancel);
        tvDialogSubmit = view.findViewById(R.id.tv_submit);
        setContentView(view);
    }
}
