/*
 * Lets the signed-in user bind a school account by scanning a QR code, and shows the current
 * binding. initViews picks the screen state from whether the shared user has a school id: bound
 * users get their details fetched from the server, and unbound users see the scan button. A scan
 * tap asks for the camera permission and opens the capture screen. onActivityResult parses the
 * JSON code into the m-prefixed fields and shows a confirmation dialog, whose submit button posts
 * the bind request. On success the handler updates the shared user and the local User and School
 * tables, and when the screen was opened from login it moves on to the main screen.
 */
package com.project.ideologicalpoliticalcloud.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseActivity;
import com.project.ideologicalpoliticalcloud.app.callback.GetPersonalInfoCallback;
import com.project.ideologicalpoliticalcloud.app.callback.SchoolAuthenticationCallback;
import com.project.ideologicalpoliticalcloud.app.config.BasicParameters;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.dataBase.School;
import com.project.ideologicalpoliticalcloud.app.dataBase.User;
import com.project.ideologicalpoliticalcloud.app.requestEntity.BaseRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.SchoolAuthenticationRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetPersonalInfoResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.QRCodeScanResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.SchoolAuthenticationResultEntity;
import com.project.ideologicalpoliticalcloud.app.utils.ButtonUtils;
import com.project.ideologicalpoliticalcloud.app.utils.StringUtils;
import com.project.ideologicalpoliticalcloud.app.view.rxDialog.RxDialogShowSchoolInfo;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.litepal.LitePal;

/**
 * 学校认证
 */

public class SchoolAuthenticationActivity extends AbstractIdeologicalPoliticalCloudBaseActivity {

    private ImageButton ibBack;
    private TextView tvTitle;

    /**
     * The scan button is visible only in the unbound state, so a bound user cannot start a second
     * bind from this screen.
     */
    private ImageView ivScan;   /*二维码扫描图片*/
    private ImageView ivSaStatus;  /*学校认证状态图标*/

    private TextView tvSaStatus;   /*学校认证状态*/
    private TextView tvSchool;    /*学校*/
    private TextView tvNumber;    /*学号*/
    private TextView tvName;    /*姓名*/
    private TextView tvGrade;       /*班级*/

    private String mSchoolName = "";  /*学校名字*/
    /**
     * Filled from the parsed QR code in onActivityResult. The bind success handler later reads the
     * number, name and class back from here rather than from the response, so the values shown
     * after success are those of the most recent scan.
     */
    private String mStudentNumber = "";   /*学号*/
    private String mStudentName = "";     /*姓名*/
    private String mStudentClass = "";    /*班级*/
    private String mSchoolToken = "";    /*学校token*/
    private String mStudentId = "";    /*学生id*/

    /**
     * Set from the "origin" extra and may be null when the extra is absent. The equals checks put
     * the literal first, so null is handled. The value "login" changes both back navigation and
     * what happens after a successful bind.
     */
    private String mOriginType = "";  /*页面来源*/

    private Context mContext;

    @Override
    public int getLayoutId() {
        // mContext is assigned only here; showSchoolInfoDialog builds its dialog with it.
        mContext = this;
        return R.layout.activity_school_authentication;
    }

    @Override
    public void initViews() {
        mOriginType = getIntent().getStringExtra("origin");
        ibBack = findView(R.id.ib_back);
        tvTitle = findView(R.id.tv_title);
        ivScan = findView(R.id.iv_scan);
        ivSaStatus = findView(R.id.iv_sa_status);
        tvSaStatus = findView(R.id.tv_sa_status);
        tvSchool = findView(R.id.tv_school);
        tvNumber = findView(R.id.tv_number);
        tvName = findView(R.id.tv_name);
        tvGrade = findView(R.id.tv_grade);

        ibBack.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.str_school_authentication));

        ibBack.setOnClickListener(this);
        ivScan.setOnClickListener(this);

        // The bound state is decided only by the shared user's school id, and TextUtils.isEmpty
        // treats both null and empty as not bound.
        if (TextUtils.isEmpty(IdeologicalPoliticalCloudField.user.getSchoolId())) {
            /*未认证*/
            tvSaStatus.setText("未认证");
            tvSaStatus.setTextColor(getResources().getColor(R.color.color_no_au));
            ivScan.setVisibility(View.VISIBLE);
            ivSaStatus.setImageResource(R.mipmap.icon_no_au);
        } else {
            /*已认证*/
            tvSaStatus.setText("已认证");
            tvSaStatus.setTextColor(getResources().getColor(R.color.color_have_au));
            ivScan.setVisibility(View.GONE);
            ivSaStatus.setImageResource(R.mipmap.icon_have_au);
            /*查询个人信息*/
            getPersonalInfo();
        }

    }

    @Override
    public void initData() {

    }

    /*查询个人信息接口调用*/
    private void getPersonalInfo() {
        // Posts an empty BaseRequestEntity as JSON, with the user id and token as headers, and
        // fills the four detail labels from the reply. No loading dialog is shown for this
        // request, so a failed call only toasts and the labels keep whatever text they had.
        OkHttpUtils.postString()
                .url("https://api.edu-cloud.example/sizheng-cloud-api/app/user/info")
                .content(new Gson().toJson(new BaseRequestEntity()))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new GetPersonalInfoCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(R.string.str_request_failed);
                    }

                    @Override
                    public void onResponse(GetPersonalInfoResultEntity response, int id) {
                        // Code "0" fills the labels. Codes 102, 103 and 105 show the server
                        // message and then call signOutAbnormal(). Code 108 shows it and calls
                        // getAppVersionInfo(). Any other code only shows the message. The bind
                        // request routes its codes the same way.
                        if ("0".equals(response.getCode())) {
                            // A success code with a null body ends silently and leaves the labels
                            // unchanged.
                            if (response.getBody() == null) {
                                return;
                            } else {
                                tvSchool.setText(response.getBody().getSchoolName());
                                tvNumber.setText(response.getBody().getStudentNumber());
                                tvName.setText(response.getBody().getStudentName());
                                tvGrade.setText(response.getBody().getStudentClass());
                            }
                        } else if ("102".equals(response.getCode())
                                || "103".equals(response.getCode())
                                || "105".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            getAppVersionInfo();
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }

                });
    }

    /*学校认证接口调用*/
    private void schoolAuthentication(String token, String classX, String studentNumber, String studentName, String studentId) {
        // The class goes in the second parameter, before the number, matching the call in the
        // dialog's submit handler. The caller shows the loading dialog right after starting this
        // call.
        OkHttpUtils.postString()
                .url("https://api.edu-cloud.example/sizheng-cloud-api/app/home/bindSchool")
                .content(new Gson().toJson(new SchoolAuthenticationRequestEntity(token, classX, studentNumber, studentName, studentId)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new SchoolAuthenticationCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.show(R.string.str_request_failed);
                    }

                    @Override
                    public void onResponse(SchoolAuthenticationResultEntity response, int id) {
                        // Dismissed before any branch, so an early return, a sign-out or an error
                        // still clears the loading dialog.
                        dismissLoadingDialog();
                        if ("0".equals(response.getCode())) {
                            /*认证成功*/
                            ToastUtils.show("认证成功");
                            // A success code without a body or student still toasts success, but
                            // the return skips every update, so the screen stays in its unbound
                            // state.
                            if (response.getBody() == null || response.getBody().getStudent() == null) {
                                return;
                            } else {
                                SchoolAuthenticationResultEntity.BodyBean.StudentBean student = response.getBody().getStudent();
                                // Only the school name comes from the response; the number, name
                                // and class are the values kept from the last scan.
                                tvSchool.setText(student.getSchoolName());
                                tvNumber.setText(mStudentNumber);
                                tvName.setText(mStudentName);
                                tvGrade.setText(mStudentClass);
                                // Switches the status views to the bound state the same way
                                // initViews does, including hiding the scan button.
                                tvSaStatus.setText("已认证");
                                tvSaStatus.setTextColor(getResources().getColor(R.color.color_have_au));
                                ivScan.setVisibility(View.GONE);
                                ivSaStatus.setImageResource(R.mipmap.icon_have_au);

                                // The in-memory shared user is updated first, so code reading it
                                // sees the binding even when no stored User row matches.
                                IdeologicalPoliticalCloudField.user.setSchoolId(student.getSchoolId());
                                IdeologicalPoliticalCloudField.user.setStudentId(studentId);
                                /*更新数据库*/
                                List<User> users = LitePal.where("userId = ? ", IdeologicalPoliticalCloudField.user.getUserId()).find(User.class);
                                // The stored row is changed with updateAll on a fresh User that
                                // holds only the two new values, so LitePal leaves the other
                                // columns alone. When no row has this user id, nothing is written.
                                if (users != null && users.size() > 0) {
                                    User user = new User();
                                    user.setSchoolId(student.getSchoolId());
                                    user.setStudentId(studentId);
                                    user.updateAll("userId = ?", IdeologicalPoliticalCloudField.user.getUserId());
                                }
                                /*更新数据库*/
                                List<School> schools = LitePal.where("schoolId = ? ", student.getSchoolId()).find(School.class);
                                // A School row holding just the id is saved only when none with
                                // this id exists, so repeated binds to the same school add no
                                // duplicates.
                                if (schools != null && schools.size() == 0) {
                                    School school = new School();
                                    school.setSchoolId(student.getSchoolId());
                                    school.save();
                                }
                                /*判断是否登录跳转过来的*/
                                if ("login".equals(mOriginType)) {
                                    // From login, the caller gets RESULT_OK, the main screen is
                                    // started and this one closes. From anywhere else the screen
                                    // stays open and shows the bound state.
                                    setResult(RESULT_OK, new Intent());
                                    Intent intent = new Intent(SchoolAuthenticationActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } else if ("102".equals(response.getCode())
                                || "103".equals(response.getCode())
                                || "105".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            getAppVersionInfo();
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }

                });
    }

    @Override
    public void registerListener() {

    }

    @Override
    public void viewsClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                if (!ButtonUtils.isFastDoubleClick(R.id.ib_back)) {
                    // Backing out of a screen opened from login sets the shared user's login flag
                    // to false before closing. Any other origin just closes.
                    if ("login".equals(mOriginType)) {
                        IdeologicalPoliticalCloudField.user.setLogin(false);
                        finish();
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.iv_scan:
                if (!ButtonUtils.isFastDoubleClick(R.id.iv_scan)) {
                    checkPermissions();
                }
                break;
        }
    }

    /*权限检查*/
    private void checkPermissions() {
        SchoolAuthenticationActivity activity = this;
        // The subscriber runs once the camera permission answer is known; a denial only toasts and
        // starts nothing.
        new RxPermissions(this).
                request(Manifest.permission.CAMERA).
                subscribe(granted -> {
                    if (granted) {
                        Intent intent = new Intent(activity, CaptureActivity.class);
                        // onActivityResult reads the scan result under TO_SCAN.
                        activity.startActivityForResult(intent, BasicParameters.TO_SCAN);
                    } else {
                        ToastUtils.show("权限不足，无法扫描二维码");
                    }
                });
    }

    /*展示学校名称Dialog*/
    private TextView tvDialogNumber;
    /**
     * These dialog view fields are reassigned on every call, so they always refer to the views of
     * the most recently built dialog.
     */
    private TextView tvDialogName;
    private TextView tvDialogGrade;
    private TextView tvDialogCancel;
    private TextView tvDialogSubmit;

    /**
     * Builds a fresh dialog on each call and fills it with the scanned number, name and class. The
     * click handlers capture the method arguments, not the m fields, so each dialog submits the
     * values it displays. Cancel only closes the dialog and sends nothing.
     */
    private void showSchoolInfoDialog(String number, String name, String grade, String token, String studentId) {
        RxDialogShowSchoolInfo rxDialogShowSchoolInfo = new RxDialogShowSchoolInfo(mContext);
        tvDialogNumber = rxDialogShowSchoolInfo.getTvNumber();
        tvDialogName = rxDialogShowSchoolInfo.getTvName();
        tvDialogGrade = rxDialogShowSchoolInfo.getTvGrade();
        tvDialogCancel = rxDialogShowSchoolInfo.getTvCancel();
        tvDialogSubmit = rxDialogShowSchoolInfo.getTvSubmit();

        /*设置学校信息*/
        tvDialogNumber.setText(number);
        tvDialogName.setText(name);
        tvDialogGrade.setText(grade);

        /*点击监听*/
        tvDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogShowSchoolInfo.cancel();
            }
        });
        tvDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit closes the dialog, starts the bind request, and only then shows the
                // loading dialog that the request callbacks dismiss.
                rxDialogShowSchoolInfo.cancel();
                /*点击确定之后调用接口*/
                schoolAuthentication(token, grade, number, name, studentId);
                showLoadingDialog(getString(R.string.str_doing_authentication));
            }
        });

        /*设置属性*/
        rxDialogShowSchoolInfo.setCanceledOnTouchOutside(false);
        rxDialogShowSchoolInfo.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no data intent, or with no extras, are ignored without any message.
        if (data == null) {
            return;
        }
        if (requestCode == BasicParameters.TO_SCAN) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // A result_type of 1 carries the decoded text in result_string, 2 only toasts a parse
            // failure, and any other value is ignored.
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                // The text must be non-empty, be valid JSON, and pass StringUtils.isRightResult
                // before Gson parses it. Each failed check shows the same invalid-code toast and
                // stops.
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.show("无效的二维码");
                    return;
                }
                if (!StringUtils.isJson(result)) {
                    ToastUtils.show("无效的二维码");
                    return;
                } else {
                    if (!StringUtils.isRightResult(result)) {
                        ToastUtils.show("无效的二维码");
                        return;
                    } else {
                        /*解析二维码信息*/
                        QRCodeScanResultEntity qrCodeScanResultEntity = new Gson().fromJson(result, QRCodeScanResultEntity.class);
                        mStudentNumber = qrCodeScanResultEntity.getStudentNumber();
                        mStudentName = qrCodeScanResultEntity.getStudentName();
                        mStudentClass = qrCodeScanResultEntity.getClassX();
                        mSchoolToken = qrCodeScanResultEntity.getToken();
                        mStudentId = qrCodeScanResultEntity.getStudentId();

                        /*展示认证信息Dialog*/
                        showSchoolInfoDialog(mStudentNumber, mStudentName, mStudentClass, mSchoolToken, mStudentId);
                    }
                }
            } else if (bundle.getInt("result_type") == 2) {
                ToastUtils.show("解析二维码失败");
            }
        }
    }
}
