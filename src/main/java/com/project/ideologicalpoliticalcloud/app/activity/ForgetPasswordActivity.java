/*
 * Resets a password from a phone number, a verification code and a new password entered twice.
 * Tapping the code button posts the trimmed phone number to the getCode endpoint; when the
 * response code is "0", a 60-second countdown starts on that button. Tapping confirm re-reads
 * every field, validates them in a fixed order, and posts phone, code and new password to the
 * forgetPassword endpoint, closing the screen on code "0". Each request makes its button
 * unclickable until a response or error decides whether to re-enable it, and codes "102", "103",
 * "105" and "108" lead to signOutAbnormal or getAppVersionInfo from the base activity.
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
 * 忘记密码
 * Resets the password with the phone number, a verification code and a new password.
 */

public class ForgetPasswordActivity extends AbstractIdeologicalPoliticalCloudBaseActivity {
    private ImageButton ibBack;
    private TextView tvTitle;
    private EditText etUserName;
    private EditText etVerCode;
    private TextView tvGetVerCode;
    private EditText etUserPassword;
    private EditText etConfirmPassword;
    private TextView tvConfirm;

    private Context mContext;
    /**
     * These fields hold the last trimmed values read from the inputs, refreshed on every button
     * tap rather than while typing.
     */
    private String mPhoneNum = "";
    private String mVerCode = "";
    private String mNewPassword = "";
    private String mConfirmPassword = "";

    @Override
    public int getLayoutId() {
        mContext = this;
        return R.layout.activity_forget_password;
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

        ibBack.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.str_forget_password));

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
    public void viewsClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;

            case R.id.tv_get_ver_code:
                // Returning here has the same effect as break, since nothing follows the switch.
                if (ButtonUtils.isFastDoubleClick(R.id.tv_get_ver_code)) {
                    return;
                }

                // Trimming means a phone field holding only spaces counts as empty and no request
                // is sent.
                mPhoneNum = etUserName.getText().toString().trim();
                if (TextUtils.isEmpty(mPhoneNum)) {
                    ToastUtils.show(R.string.str_plz_input_user_phone);
                    return;
                }

                getVerCode(mPhoneNum);
                break;

            case R.id.tv_confirm:
                if (ButtonUtils.isFastDoubleClick(R.id.tv_confirm)) {
                    return;
                }

                // All four fields are read again on confirm, so the phone number sent is whatever
                // is in the field now, not the one used when the code was requested.
                mPhoneNum = etUserName.getText().toString().trim();
                mVerCode = etVerCode.getText().toString().trim();
                mNewPassword = etUserPassword.getText().toString().trim();
                mConfirmPassword = etConfirmPassword.getText().toString().trim();
                // Checks run phone, code, new password, then match; only the first failing check
                // shows its toast.
                if (TextUtils.isEmpty(mPhoneNum)) {
                    ToastUtils.show(R.string.str_plz_input_user_phone);
                    return;
                }

                if (TextUtils.isEmpty(mVerCode)) {
                    ToastUtils.show(R.string.str_plz_input_ver_code);
                    return;
                }

                if (TextUtils.isEmpty(mNewPassword)) {
                    ToastUtils.show(R.string.str_new_password_not_null);
                    return;
                }

                // The comparison is exact after trimming, so an empty confirmation with a
                // non-empty new password fails here as a mismatch.
                if (!mNewPassword.equals(mConfirmPassword)) {
                    ToastUtils.show(R.string.str_new_confirm_not_equals);
                    return;
                }

                updatePassword(mPhoneNum, mVerCode, mNewPassword);
                showLoadingDialog(getString(R.string.str_updating_password));
                break;

            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerCode(String phoneNum) {
        // The button stays unclickable until this request ends, so repeated taps cannot send
        // several code requests at once.
        tvGetVerCode.setClickable(false);
        OkHttpUtils
                .postString()
                .url("https://api.edu-cloud.example/cloud-api/app/getCode")
                .content(new Gson().toJson(new GetVerCodeRequestEntity(phoneNum, "2")))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GetVerCodeCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(getString(R.string.str_request_failed));
                        tvGetVerCode.setClickable(true);
                    }

                    @Override
                    public void onResponse(GetVerCodeResultEntity response, int id) {
                        // Re-enabling happens before the code is checked, so the button becomes
                        // clickable again for every response code.
                        tvGetVerCode.setClickable(true);
                        if ("0".equals(response.getCode())) {
                            ToastUtils.show(getString(R.string.str_get_ver_code_successfully));
                            // The timer runs 60000 ms in 1000 ms steps, which is sixty ticks on
                            // the code button.
                            new CountDownTimerUtils(tvGetVerCode, 60000L, 1000L).start();
                        } else if ("108".equals(response.getCode())) {
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                            getAppVersionInfo();
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    /**
     * 更新密码
     */
    private void updatePassword(String mPhoneNum, String mVerCode, String mNewPassword) {
        // Confirm is re-enabled only on a network error or in the fallback branch; after code "0"
        // the screen closes, and after the sign-out or "108" branches it stays unclickable.
        tvConfirm.setClickable(false);
        showLoadingDialog(getString(R.string.str_data_uploading));
        OkHttpUtils
                .postString()
                .url("https://api.edu-cloud.example/cloud-api/app/forgetPassword")
                .content(new Gson().toJson(new UpdatePasswordRequestEntity(mPhoneNum, mVerCode, mNewPassword)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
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
                        // The loading dialog is dismissed before the code is inspected, so every
                        // response closes it.
                        dismissLoadingDialog();
                        if ("0".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            // On success the server's message is shown and the screen closes
                            // without setting a result.
                            finish();
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode()) || "105".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            getAppVersionInfo();
                        } else {
                            ToastUtils.show(response.getMsg());
                            tvConfirm.setClickable(true);
                        }
                    }
                });
    }
}
