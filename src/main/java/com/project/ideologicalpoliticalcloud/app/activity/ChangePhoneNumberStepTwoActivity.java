/*
 * Second step of changing the phone number: the user types a new number, requests a code for it,
 * then submits that code. The old number and old code arrive as intent extras from step one.
 * Confirm posts the old number, new number and new code to changePhone, using the stored user's
 * appId and token headers. On a "0" reply, it removes the login flag and current course entries
 * from the default MMKV and restarts LoginActivity in a fresh task. Replies 102, 103 and 105 call
 * signOutAbnormal, and 108 calls getAppVersionInfo.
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
import com.project.ideologicalpoliticalcloud.app.callback.ChangePhoneNumCallback;
import com.project.ideologicalpoliticalcloud.app.callback.GetVerCodeCallback;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.requestEntity.ChangePhoneNumRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.GetVerCodeRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.BaseResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetVerCodeResultEntity;
import com.project.ideologicalpoliticalcloud.app.utils.ButtonUtils;
import com.project.ideologicalpoliticalcloud.app.utils.CountDownTimerUtils;
import com.tencent.mmkv.MMKV;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 更换手机号步骤二
 */
public class ChangePhoneNumberStepTwoActivity extends AbstractIdeologicalPoliticalCloudBaseActivity {

    private ImageButton ibBack;
    private TextView tvTitle;
    private EditText etUserName;
    private EditText etVerCode;
    private TextView tvGetVerCode;
    private TextView tvConfirm;

    private String mOldPhoneNum = "";
    private String mOldVerCode = "";
    /**
     * Set only when the code button is tapped. Confirm therefore sends the number from the last
     * code request, or "" if no code was requested, not the current text of etUserName.
     */
    private String mNewPhoneNum = "";
    /**
     * Holds the code read on the last confirm tap; it is passed straight to changePhoneNum.
     */
    private String mNewVerCode = "";

    private Context mContext;

    @Override
    public int getLayoutId() {
        // Assigned here because initViews and the callbacks use mContext, so they rely on this
        // method having run first.
        mContext = this;
        return R.layout.activity_change_phone_number_step_two;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        // getStringExtra returns null when step one did not supply the extra, and that null
        // replaces the empty-string defaults of these fields.
        mOldPhoneNum = getIntent().getStringExtra("oldPhoneNum");
        mOldVerCode = getIntent().getStringExtra("oldVerCode");

        ibBack = findView(R.id.ib_back);
        tvTitle = findView(R.id.tv_title);
        etUserName = findView(R.id.et_user_name);
        etVerCode = findView(R.id.et_ver_code);
        tvGetVerCode = findView(R.id.tv_get_ver_code);
        tvConfirm = findView(R.id.tv_confirm);

        ibBack.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.str_change_phone_num));
        ibBack.setOnClickListener(this);
        tvGetVerCode.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void registerListener() {

    }

    @Override
    public void viewsClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_get_ver_code:
                if (ButtonUtils.isFastDoubleClick(R.id.tv_get_ver_code)) {
                    return;
                }
                // The number is stored before the empty check. An empty entry therefore still
                // overwrites the number from an earlier request, even though no request is sent.
                mNewPhoneNum = etUserName.getText().toString().trim();
                if (TextUtils.isEmpty(mNewPhoneNum)) {
                    ToastUtils.show(getString(R.string.str_plz_input_user_phone));
                    return;
                }
                //请求获取验证码的接口
                getVerCode(mNewPhoneNum);
                break;
            case R.id.tv_confirm:
                if (ButtonUtils.isFastDoubleClick(R.id.tv_confirm)) {
                    return;
                }
                // The code is trimmed, so input made only of spaces counts as empty and is
                // rejected before any network call.
                mNewVerCode = etVerCode.getText().toString().trim();
                if (TextUtils.isEmpty(mNewVerCode)) {
                    ToastUtils.show(R.string.str_plz_input_ver_code);
                    return;
                }
                //请求换绑手机的接口
                changePhoneNum(mOldPhoneNum, mNewPhoneNum, mNewVerCode);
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
                .content(new Gson().toJson(new GetVerCodeRequestEntity(phoneNum, "0")))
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
     * 更换手机号
     *
     * @param oldPhoneNum 旧手机号
     * @param newPhoneNum 新手机号
     * @param verCode     验证码
     */
    private void changePhoneNum(String oldPhoneNum, String newPhoneNum, String verCode) {
        // Only onError and unrecognised reply codes make the button clickable again. On success,
        // sign-out or 108 it stays unclickable.
        tvConfirm.setClickable(false);
        showLoadingDialog(getString(R.string.str_data_uploading));
        OkHttpUtils
                .postString()
                .url("https://api.cloud.example/cloud-api/app/changePhone")
                .content(new Gson().toJson(new ChangePhoneNumRequestEntity(oldPhoneNum, newPhoneNum, verCode)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new ChangePhoneNumCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(R.string.str_request_failed);
                        dismissLoadingDialog();
                        tvConfirm.setClickable(true);
                    }

                    @Override
                    public void onResponse(BaseResultEntity response, int id) {
                        // The loading dialog is closed first on every reply, so each branch below
                        // runs with it already dismissed.
                        dismissLoadingDialog();
                        if ("0".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            //清除点击登录的标志
                            MMKV.defaultMMKV().removeValueForKey("isLogin");
                            //清除已登录的课程数据
                            MMKV.defaultMMKV().removeValueForKey("currentCourseId");
                            MMKV.defaultMMKV().removeValueForKey("currentCourseName");
                            //回到登录界面进行登录
                            Intent toLoginActivity = new Intent(mContext, LoginActivity.class);
                            // Intent.FLAG_ACTIVITY_NEW_TASK with Intent.FLAG_ACTIVITY_CLEAR_TASK
                            // finishes every activity in the task, including both change-number
                            // steps. Back therefore cannot return to them.
                            toLoginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mContext.startActivity(toLoginActivity);
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode()) || "105".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            //获取APP版本更新信息
                            getAppVersionInfo();
                        } else {
                            ToastUtils.show(response.getMsg());
                            // Only on an unrecognised code is the confirm button made clickable
                            // again here, so the user can correct the code and retry.
                            tvConfirm.setClickable(true);
                        }
                    }
                });
    }
}
