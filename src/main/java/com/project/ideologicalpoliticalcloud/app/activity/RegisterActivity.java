/*
 * Registers a new user by phone number. The code button checks the phone and posts a
 * verification-code request, and on success starts a 60-second countdown on that button. The
 * register button checks that all four fields are filled and that the passwords match, then posts
 * the phone, code and password. Neither POST carries appId or token headers, and each one keeps
 * its button unclickable until a callback runs. A code 0 reply to registration closes the screen,
 * and a 108 reply to either request calls getAppVersionInfo.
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
import com.project.ideologicalpoliticalcloud.app.callback.RegisterCallback;
import com.project.ideologicalpoliticalcloud.app.requestEntity.GetVerCodeRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.RegisterRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.BaseResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetVerCodeResultEntity;
import com.project.ideologicalpoliticalcloud.app.utils.ButtonUtils;
import com.project.ideologicalpoliticalcloud.app.utils.CountDownTimerUtils;
import com.project.ideologicalpoliticalcloud.app.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

public class RegisterActivity extends AbstractIdeologicalPoliticalCloudBaseActivity {

    private Context mContext;

    private ImageButton ibBack;
    private TextView tvTitle;
    private EditText etUserName;
    private EditText etVerCode;
    private TextView tvGetVerCode;
    private EditText etUserPassword;
    private EditText etConfirmPassword;
    private TextView tvRegister;

    /**
     * These fields hold the trimmed input read on the latest tap; each click handler reads them
     * again before it validates anything.
     */
    private String mUserPhone = "";
    private String mVerCode = "";
    private String mPassword = "";
    private String mConfirmPassword = "";

    @Override
    public int getLayoutId() {
        mContext = this;
        return R.layout.activity_register;
    }

    @Override
    public void initViews() {
        // view
        ibBack = findView(R.id.ib_back);
        tvTitle = findView(R.id.tv_title);
        etUserName = findView(R.id.et_user_name);
        etVerCode = findView(R.id.et_ver_code);
        tvGetVerCode = findView(R.id.tv_get_ver_code);
        etUserPassword = findView(R.id.et_user_password);
        etConfirmPassword = findView(R.id.et_confirm_password);
        tvRegister = findView(R.id.tv_register);

        ibBack.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.str_new_user_reg));

        ibBack.setOnClickListener(this);
        tvGetVerCode.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void registerListener() {

    }

    @Override
    public void viewsClick(View v) {
        // Each case returns early on the first failed check, so no request is sent with empty or
        // invalid input.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_get_ver_code:
                // 获取验证码
                if (ButtonUtils.isFastDoubleClick(R.id.tv_get_ver_code)) {
                    return;
                }
                // The input is trimmed first, so a phone field of only spaces counts as empty.
                // StringUtils.isMobile then decides whether the format is accepted.
                mUserPhone = etUserName.getText().toString().trim();
                if (TextUtils.isEmpty(mUserPhone)) {
                    ToastUtils.show(getString(R.string.str_plz_input_user_phone));
                    return;
                }
                // 校验手机号
                if (!StringUtils.isMobile(mUserPhone)) {
                    ToastUtils.show(getString(R.string.str_wrong_form_user_phone));
                    return;
                }
                // 获取验证码
                getVerCode(mUserPhone);
                break;
            case R.id.tv_register:
                // 注册
                if (ButtonUtils.isFastDoubleClick(R.id.tv_register)) {
                    return;
                }
                // All four fields are read again and trimmed on each tap. The checks run in order:
                // phone, code, password, confirmation, then match. The first failure shows its
                // toast and stops.
                mUserPhone = etUserName.getText().toString().trim();
                mVerCode = etVerCode.getText().toString().trim();
                mPassword = etUserPassword.getText().toString().trim();
                mConfirmPassword = etConfirmPassword.getText().toString().trim();
                if (TextUtils.isEmpty(mUserPhone)) {
                    ToastUtils.show(getString(R.string.str_plz_input_user_phone));
                    return;
                }
                if (TextUtils.isEmpty(mVerCode)) {
                    ToastUtils.show(getString(R.string.str_plz_input_ver_code));
                    return;
                }
                if (TextUtils.isEmpty(mPassword)) {
                    ToastUtils.show(getString(R.string.str_plz_input_password));
                    return;
                }
                if (TextUtils.isEmpty(mConfirmPassword)) {
                    ToastUtils.show(getString(R.string.str_plz_confirm_password));
                    return;
                }
                // The comparison is made after trimming, so "abc " and "abc" count as equal, and
                // "abc" is what gets sent.
                if (!mPassword.equals(mConfirmPassword)) {
                    ToastUtils.show(R.string.str_new_confirm_not_equals);
                    return;
                }
                // 注册
                register(mUserPhone, mVerCode, mPassword);
                showLoadingDialog(getString(R.string.str_registering));
                break;
            default:
                break;
        }
    }

    /**
     * get ver code
     *
     * @param mUserPhone : phone number
     */
    private void getVerCode(String mUserPhone) {
        // The button becomes unclickable before the request so that a second tap cannot send
        // another one; both callbacks make it clickable again.
        tvGetVerCode.setClickable(false);
        String requestUrl = "https://api.edu-cloud.example/cloud-api/app/getCode";
        GetVerCodeRequestEntity requestEntity = new GetVerCodeRequestEntity(mUserPhone, "0");
        String json = new Gson().toJson(requestEntity);
        OkHttpUtils
                .postString()
                .url(requestUrl)
                .content(json)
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
                        // Clickability is restored on every reply. On code 0 a CountDownTimerUtils
                        // is then started on the same view with 60000 ms in total and a 1000 ms
                        // step, which is 60 ticks.
                        tvGetVerCode.setClickable(true);
                        if ("0".equals(response.getCode())) {
                            ToastUtils.show(getString(R.string.str_get_ver_code_successfully));
                            // 设置计时器
                            new CountDownTimerUtils(tvGetVerCode, 60000, 1000).start();
                        } else if ("108".equals(response.getCode())) {
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                            // check app version
                            getAppVersionInfo();
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    /**
     * register
     *
     * @param mUserPhone :       user phone
     * @param verCode:           vercode got from phone
     * @param mConfirmPassword : confirm  password
     */
    private void register(String mUserPhone, String verCode, String mConfirmPassword) {
        // The register button stays unclickable until a callback runs; both callbacks dismiss the
        // loading dialog and re-enable it.
        tvRegister.setClickable(false);
        String requestUrl = "https://api.edu-cloud.example/cloud-api/app/register";
        RegisterRequestEntity requestEntity = new RegisterRequestEntity(mUserPhone, verCode, mConfirmPassword);
        String json = new Gson().toJson(requestEntity);
        OkHttpUtils
                .postString()
                .url(requestUrl)
                .content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new RegisterCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.show(getString(R.string.str_request_failed));
                        tvRegister.setClickable(true);
                    }

                    @Override
                    public void onResponse(BaseResultEntity response, int id) {
                        dismissLoadingDialog();
                        tvRegister.setClickable(true);
                        // Code 0 shows the message and finishes, going back to the previous
                        // screen. 108 shows the message and calls getAppVersionInfo. Any other
                        // code only shows the message and leaves the form filled in for another
                        // try.
                        if ("0".equals(response.getCode())) {
                            // register successfully, go back
                            ToastUtils.show(response.getMsg());
                            finish();
                        } else if ("108".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            // check app version
                            getAppVersionInfo();
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }
}
