/*
 * First step of changing the bound phone number: a code is sent to the current number and checked
 * before the user may go on. The number comes from the shared IdeologicalPoliticalCloudField.user
 * and is shown in etUserName. Tapping the code button posts it to getCode, and tapping next posts
 * it with the typed code to checkCode, using the stored user's appId and token headers. Only a "0"
 * reply opens ChangePhoneNumberStepTwoActivity, which receives the old number and the checked code
 * as extras. Replies 102, 103 and 105 call signOutAbnormal, and 108 calls getAppVersionInfo.
 */
package com.project.ideologicalpoliticalcloud.app.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseActivity;
import com.project.ideologicalpoliticalcloud.app.callback.CheckVerCodeCallback;
import com.project.ideologicalpoliticalcloud.app.callback.GetVerCodeCallback;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.requestEntity.CheckVerCodeRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.GetVerCodeRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.BaseResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetVerCodeResultEntity;
import com.project.ideologicalpoliticalcloud.app.utils.ButtonUtils;
import com.project.ideologicalpoliticalcloud.app.utils.CountDownTimerUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 更换手机号步骤一
 */
public class ChangePhoneNumberStepOneActivity extends AbstractIdeologicalPoliticalCloudBaseActivity {

    private ImageButton ibBack;
    private TextView tvTitle;
    private EditText etUserName;
    private EditText etVerCode;
    private TextView tvGetVerCode;
    private TextView tvNextStep;

    /**
     * Set once in initViews from the stored user and sent by both requests; later edits to
     * etUserName are never read back into it.
     */
    private String mPhoneNum = "";
    /**
     * Holds the code read on the last next-step tap, so the success callback forwards exactly the
     * value that was checked.
     */
    private String mVerCode = "";

    private Context mContext;

    @Override
    public int getLayoutId() {
        // Assigned here because initViews and the callbacks use mContext, so they rely on this
        // method having run first.
        mContext = this;
        return R.layout.activity_change_phone_number_step_one;
    }

    @Override
    public void initViews() {
        ibBack = findView(R.id.ib_back);
        tvTitle = findView(R.id.tv_title);
        etUserName = findView(R.id.et_user_name);
        etVerCode = findView(R.id.et_ver_code);
        tvGetVerCode = findView(R.id.tv_get_ver_code);
        tvNextStep = findView(R.id.tv_next_step);

        // The stored user name is used as the current phone number.
        // IdeologicalPoliticalCloudField.user must already be set, because getUserName is called
        // on it directly.
        mPhoneNum = IdeologicalPoliticalCloudField.user.getUserName();
        etUserName.setText(mPhoneNum);

        ibBack.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.str_change_phone_num));
        ibBack.setOnClickListener(this);
        tvGetVerCode.setOnClickListener(this);
        tvNextStep.setOnClickListener(this);
    }

    @Override
    public void viewsClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_get_ver_code:
                // A fast repeat tap on this view id, as reported by ButtonUtils, returns without
                // sending a request.
                if (ButtonUtils.isFastDoubleClick(R.id.tv_get_ver_code)) {
                    return;
                }
                //请求获取验证码的接口
                getVerCode(mPhoneNum);
                break;
            case R.id.tv_next_step:
                if (ButtonUtils.isFastDoubleClick(R.id.tv_next_step)) {
                    return;
                }
                // The code is trimmed first, so input made only of spaces counts as empty and is
                // rejected below before any network call.
                mVerCode = etVerCode.getText().toString().trim();
                //验证是否有填入用户验证码
                if (TextUtils.isEmpty(mVerCode)) {
                    ToastUtils.show(R.string.str_plz_input_ver_code);
                    return;
                }
                //验证验证码
                checkVerCode(mPhoneNum, mVerCode);
                break;
        }
    }

    /**
     * 获取验证码
     *
     * @param phoneNum 手机号码
     */
    private void getVerCode(String phoneNum) {
        // The button is made unclickable before the request and clickable again in both callbacks,
        // so taps while a request is pending send nothing more.
        tvGetVerCode.setClickable(false);
        OkHttpUtils
                .postString()
                .url("https://api.cloud.example/cloud-api/app/getCode")
                .content(new Gson().toJson(new GetVerCodeRequestEntity(phoneNum, "1")))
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
                        // Clickability is restored on every reply before the code is inspected. On
                        // a "0" reply, CountDownTimerUtils then takes over the same view.
                        tvGetVerCode.setClickable(true);
                        if ("0".equals(response.getCode())) {
                            ToastUtils.show(getString(R.string.str_get_ver_code_successfully));
                            // 这里使用的是正式版时间
                            new CountDownTimerUtils(tvGetVerCode, 60000, 1000).start();
                        } else if ("108".equals(response.getCode())) {
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                            //获取APP版本更新信息
                            getAppVersionInfo();
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    /**
     * 检测验证码
     */
    private void checkVerCode(String phoneNumber, String verCode) {
        // onError, success and unrecognised response codes re-enable this button, so it works again
        // when the user comes back from step two. On sign-out or "108" it stays disabled.
        tvNextStep.setClickable(false);
        showLoadingDialog(getString(R.string.str_data_uploading));
        OkHttpUtils
                .postString()
                .url("https://api.cloud.example/cloud-api/app/checkCode")
                .content(new Gson().toJson(new CheckVerCodeRequestEntity(phoneNumber, verCode)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new CheckVerCodeCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(R.string.str_request_failed);
                        dismissLoadingDialog();
                        tvNextStep.setClickable(true);
                    }

                    @Override
                    public void onResponse(BaseResultEntity response, int id) {
                        // The loading dialog shown before the request is closed first on every
                        // reply, so each branch below runs with it already dismissed.
                        dismissLoadingDialog();
                        if ("0".equals(response.getCode())) {
                            tvNextStep.setClickable(true);
                            Intent toChangePhoneNumberStepTwoActivity = new Intent(mContext, ChangePhoneNumberStepTwoActivity.class);
                            // These extra keys, "oldPhoneNum" and "oldVerCode", must match the
                            // keys ChangePhoneNumberStepTwoActivity reads in its initViews.
                            toChangePhoneNumberStepTwoActivity.putExtra("oldPhoneNum", mPhoneNum);
                            toChangePhoneNumberStepTwoActivity.putExtra("oldVerCode", mVerCode);
                            startActivity(toChangePhoneNumberStepTwoActivity);
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode()) || "105".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            //获取APP版本更新信息
                            getAppVersionInfo();
                        } else {
                            ToastUtils.show(response.getMsg());
                            tvNextStep.setClickable(true);
                        }
                    }
                });
    }

    @Override
    public void initData() {

    }

    @Override
    public void registerListener() {

    }
}
