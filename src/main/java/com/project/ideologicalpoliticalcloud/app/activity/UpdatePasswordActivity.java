/*
 * Lets the signed-in user set a new password after getting a verification code for the account
 * held in the shared IdeologicalPoliticalCloudField.user record. initViews copies that record's
 * user name into mPhoneNum and shows it. viewsClick sends the get-code tap to getVerCode and the
 * confirm tap through field checks to updatePassword. Both methods post Gson-built JSON with
 * OkHttpUtils and react to the string code in the reply: "0" is success, and other codes show the
 * server message and may sign out or call getAppVersionInfo. Each method disables the view that
 * started it, so a second request can't begin while the first is pending.
 */
package com.project.ideologicalpoliticalcloud.app.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseActivity;
import com.project.ideologicalpoliticalcloud.app.callback.GetVerCodeCallback;
import com.project.ideologicalpoliticalcloud.app.callback.UpdatePasswordCallback;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.requestEntity.GetVerCodeRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.UpdatePasswordRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.BaseResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetVerCodeResultEntity;
import com.project.ideologicalpoliticalcloud.app.utils.ButtonUtils;
import com.project.ideologicalpoliticalcloud.app.utils.CountDownTimerUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Update password
 */
public class UpdatePasswordActivity extends AbstractIdeologicalPoliticalCloudBaseActivity {
    private Context mContext;

    private ImageButton ibBack;
    private TextView tvTitle;
    private EditText etUserName;
    private EditText etVerCode;
    private TextView tvGetVerCode;
    private EditText etUserPassword;
    private EditText etConfirmPassword;
    private TextView tvConfirm;

    /**
     * Phone number that both requests use; it stays empty until initViews fills it from the shared
     * user record.
     */
    private String mPhoneNum = "";
    /**
     * These three hold the trimmed input as it was at the last confirm tap, and only
     * updatePassword reads them.
     */
    private String mVerCode = "";
    private String mNewPassword = "";
    private String mConfirmPassword = "";

    @Override
    public int getLayoutId() {
        mContext = this;
        return R.layout.activity_update_password;
    }

    @Override
    public void initViews() {
        ibBack = findView(R.id.ib_back);
        tvTitle = findView(R.id.tv_title);
        etUserName = findView(R.id.et_user_name);
        etVerCode = findView(R.id.et_ver_code);
        tvGetVerCode = findView(R.id.tv_get_ver_code);
        etUserPassword = findView(R.id.et_user_password);
        etConfirmPassword = findView(R.id.et_confirm_password);
        tvConfirm = findView(R.id.tv_confirm);

        // The user name doubles as the phone number, so IdeologicalPoliticalCloudField.user must
        // be set before this screen is built.
        mPhoneNum = IdeologicalPoliticalCloudField.user.getUserName();
        etUserName.setText(mPhoneNum);

        ibBack.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.str_update_password));

        // All three views share the activity as their listener, so viewsClick tells them apart by
        // view id.
        ibBack.setOnClickListener(this);
        tvGetVerCode.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void registerListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void viewsClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_get_ver_code:
                // Taps that ButtonUtils reports as a fast repeat on this id are dropped, so a
                // burst of taps sends one code request.
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_get_ver_code)) {
                    getVerCode(mPhoneNum);
                }
                break;
            case R.id.tv_confirm:
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_confirm)) {
                    // Trimming means a field of only spaces counts as empty, and surrounding
                    // spaces never reach the server.
                    mVerCode = etVerCode.getText().toString().trim();
                    mNewPassword = etUserPassword.getText().toString().trim();
                    mConfirmPassword = etConfirmPassword.getText().toString().trim();

                    if (TextUtils.isEmpty(mVerCode)) {
                        ToastUtils.show(R.string.str_plz_input_ver_code);
                        return;
                    }

                    if (TextUtils.isEmpty(mNewPassword)) {
                        ToastUtils.show(R.string.str_new_password_not_null);
                        return;
                    }

                    // The comparison runs on trimmed text. For example, "abc " and "abc" match,
                    // while "abc" and "abd" stop here with a toast.
                    if (!mNewPassword.equals(mConfirmPassword)) {
                        ToastUtils.show(R.string.str_new_confirm_not_equals);
                        return;
                    }

                    // The checks run in a fixed order: code, then new password, then match. Only
                    // the first failure is toasted, and the request is sent only when all three
                    // pass.
                    updatePassword(mPhoneNum, mVerCode, mNewPassword);
                    showLoadingDialog(getString(R.string.str_updating_password));
                }
                break;
        }
    }

    /**
     * Get verification code
     */
    private void getVerCode(String phoneNum) {
        // The view stays disabled until the request answers, either through onError or onResponse.
        tvGetVerCode.setClickable(false);

        // The phone number and the fixed "1" are serialised to JSON and sent as the raw request
        // body, without auth headers.
        GetVerCodeRequestEntity verCodeRequestEntity = new GetVerCodeRequestEntity(
                phoneNum,
                "1"
        );

        OkHttpUtils
                .postString()
                .url("https://api.edu-cloud.example/cloud-api/app/getCode")
                .content(new Gson().toJson(verCodeRequestEntity))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GetVerCodeCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(getString(R.string.str_request_failed));
                        // Re-enabling the view after a network or parse failure lets the user try
                        // again.
                        tvGetVerCode.setClickable(true);
                    }

                    @Override
                    public void onResponse(GetVerCodeResultEntity response, int id) {
                        // The view is re-enabled for every server reply, whatever its code.
                        tvGetVerCode.setClickable(true);
                        if ("0".equals(response.getCode())) {
                            // Success
                            ToastUtils.show(getString(R.string.str_get_ver_code_successfully));
                            // The timer gets the same view with 60000 ms in total and a 1000 ms
                            // step, which gives sixty one-second ticks.
                            CountDownTimerUtils timerUtils = new CountDownTimerUtils(tvGetVerCode, 60000L, 1000L);
                            timerUtils.start();
                        } else if ("108".equals(response.getCode())) {
                            // Code "108" dismisses any loading dialog, toasts the server message
                            // and then hands off to getAppVersionInfo.
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                            // got the new version
                            getAppVersionInfo();
                        } else {
                            // Failed
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    /**
     * Update password
     */
    private void updatePassword(String phoneNum, String verCode, String newPassword) {
        // Only onError and the generic failure branch re-enable this view. Success finishes the
        // screen, and the sign-out and version branches leave the view disabled.
        tvConfirm.setClickable(false);
        showLoadingDialog(getString(R.string.str_data_uploading));

        UpdatePasswordRequestEntity updatePasswordRequestEntity = new UpdatePasswordRequestEntity(
                phoneNum,
                verCode,
                newPassword
        );

        // Unlike the code request, this one carries the user's id and token as headers, both read
        // from the shared user record.
        OkHttpUtils
                .postString()
                .url("https://api.edu-cloud.example/cloud-api/app/updatePassword")
                .content(new Gson().toJson(updatePasswordRequestEntity))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new UpdatePasswordCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(R.string.str_request_failed);
                        dismissLoadingDialog();
                        tvConfirm.setClickable(true);
                    }

                    @Override
                    public void onResponse(BaseResultEntity response, int id) {
                        // The dialog is dismissed before any branch runs, so no reply leaves it
                        // showing.
                        dismissLoadingDialog();
                        if ("0".equals(response.getCode())) {
                            // Success
                            ToastUtils.show(response.getMsg());
                            // On success the screen closes right after the server message is
                            // toasted.
                            finish();
                        } else if ("102".equals(response.getCode()) ||
                                "103".equals(response.getCode()) ||
                                "105".equals(response.getCode())) {
                            // Sign out abnormally
                            ToastUtils.show(response.getMsg());
                            // Codes "102", "103" and "105" all end in signOutAbnormal after the
                            // message is shown.
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            // got the new version
                            getAppVersionInfo();
                        } else {
                            // Failed
                            ToastUtils.show(response.getMsg());
                            // Any other code lets the user correct the fields and confirm again.
                            tvConfirm.setClickable(true);
                        }
                    }
                });
    }
}
