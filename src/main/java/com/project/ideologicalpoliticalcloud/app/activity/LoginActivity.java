/*
 * Signs a user in and sends them onward. A click on the login button trims and checks the two
 * fields, then posts them as JSON. A successful reply fills the shared
 * IdeologicalPoliticalCloudField.user, inserts or updates User and School rows through LitePal,
 * and opens either the school authentication page or MainActivity. onResume repeats that routing
 * whenever the shared user is already marked logged in, so this screen is passed over on return.
 * onActivityResult clears the login flag if the school page does not return RESULT_OK, and
 * finishes this screen if it returns RESULT_OK with data. Storage permissions are requested when
 * the layout is fetched, and a settings dialog appears if they are refused.
 */
package com.project.ideologicalpoliticalcloud.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseActivity;
import com.project.ideologicalpoliticalcloud.app.callback.LoginCallback;
import com.project.ideologicalpoliticalcloud.app.config.BasicParameters;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.dataBase.School;
import com.project.ideologicalpoliticalcloud.app.dataBase.User;
import com.project.ideologicalpoliticalcloud.app.requestEntity.LoginRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.LoginResultEntity;
import com.project.ideologicalpoliticalcloud.app.utils.ButtonUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.litepal.LitePal;

public class LoginActivity extends AbstractIdeologicalPoliticalCloudBaseActivity {

    /**
     * Set to this in getLayoutId; the Intents and the permission dialog are built with it.
     */
    private Context mContext;

    //用户名
    private String mUserName = "";

    //密码
    private String mPassword = "";

    private EditText etUserName;
    private EditText etUserPassword;
    private TextView tvLogin;
    private TextView tvReg;
    private TextView tvForgetPassword;

    /**
     * Request code for the app settings screen; onActivityResult matches it to run the permission
     * check again.
     */
    public static final int PERMISSION_REQUEST_SETTING = 1;

    /**
     * Besides returning the layout, this assigns mContext before checkPermissions runs, because
     * the refusal dialog is built from mContext.
     */
    @Override
    public int getLayoutId() {
        mContext = this;
        //检查权限
        checkPermissions();

        return R.layout.activity_login;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        // The ids must exist in activity_login, and the three click listeners route to viewsClick
        // through the base activity.
        etUserName = findView(R.id.et_user_name);
        etUserPassword = findView(R.id.et_user_password);
        tvLogin = findView(R.id.tv_login);
        tvReg = findView(R.id.tv_reg);
        tvForgetPassword = findView(R.id.tv_forget_password);

        tvLogin.setOnClickListener(this);
        tvReg.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
    }

    @Override
    public void registerListener() {

    }

    @Override
    protected void onResume() {
        // This runs on the first show and again on every return to this screen, including after
        // the school page or the register page closes, so its routing acts on whatever login state
        // the shared user holds at that moment.
        super.onResume();
        //如果用户已经登陆
        if (IdeologicalPoliticalCloudField.user.isLogin()) {
            //如果用户还没有选择学校
            if (TextUtils.isEmpty(IdeologicalPoliticalCloudField.user.getSchoolId())) {
                //跳转到学校认证页面
                Intent intent = new Intent(LoginActivity.this, SchoolAuthenticationActivity.class);
                intent.putExtra("origin", "login");
                // TO_SCHOOL_AUTHENTICATION is handled in onActivityResult. This activity finishes only
                // when that page returns RESULT_OK with non-null data.
                startActivityForResult(intent, BasicParameters.TO_SCHOOL_AUTHENTICATION);
            } else {
                //已选择学校，跳转到主界面
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void viewsClick(View view) {
        switch (view.getId()) {
            // A repeat tap that ButtonUtils reports as too fast for this id is ignored, so only
            // one request starts.
            case R.id.tv_login:
                //登录
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_login)) {
                    //获取用户名
                    mUserName = etUserName.getText().toString().trim();
                    //获取密码
                    mPassword = etUserPassword.getText().toString().trim();
                    // Trimming comes first, so a field holding only spaces, such as "   ", becomes
                    // "" and is rejected here with a toast instead of being sent.
                    if (TextUtils.isEmpty(mUserName)) {
                        ToastUtils.show(R.string.str_plz_input_user_phone);
                        return;
                    }
                    if (TextUtils.isEmpty(mPassword)) {
                        ToastUtils.show(R.string.str_plz_input_password);
                        return;
                    }
                    login(mUserName, mPassword);
                }
                break;
            case R.id.tv_reg:
                //注册
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_reg)) {
                    Intent intent = new Intent(mContext, RegisterActivity.class);
                    // No branch in onActivityResult matches TO_REGISTER. After registering, onResume
                    // decides where to go from the stored login state.
                    startActivityForResult(intent, BasicParameters.TO_REGISTER);
                }
                break;
            case R.id.tv_forget_password:
                //忘记密码
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_forget_password)) {
                    Intent intent = new Intent(mContext, ForgetPasswordActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a loading dialog and makes the login button unclickable until one of the two callbacks
     * runs; both callbacks dismiss the dialog and restore clickability, so a failed or rejected
     * request leaves the button usable.
     */
    private void login(String username, String password) {
        showLoadingDialog(getString(R.string.str_login_ing));
        tvLogin.setClickable(false);
        // The body is LoginRequestEntity serialized by Gson, and LoginCallback hands the reply to
        // onResponse already typed as LoginResultEntity.
        OkHttpUtils.postString().url("https://api.cloud.example/cloud-api/app/login")
                .content(new Gson().toJson(new LoginRequestEntity(username, password)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new LoginCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        // A network or parse failure only shows a generic toast; the shared user
                        // and the database are left as they were.
                        ToastUtils.show(R.string.str_request_failed);
                        tvLogin.setClickable(true);
                    }

                    @Override
                    public void onResponse(LoginResultEntity response, int id) {
                        dismissLoadingDialog();
                        tvLogin.setClickable(true);
                        //登陆成功
                        if ("0".equals(response.getCode())) {
                            ToastUtils.show(R.string.str_login_successfully);
                            // The flag is set before the body is checked, so with a null body the
                            // routing below relies on whatever schoolId the shared user already
                            // held.
                            IdeologicalPoliticalCloudField.user.setLogin(true);
                            if (response.getBody() != null) {
                                if (response.getBody().getUser() != null) {
                                    // All five fields are copied from the reply, including null
                                    // ones, so earlier values in the shared user are overwritten.
                                    IdeologicalPoliticalCloudField.user.setUserName(response.getBody().getUser().getUsername());
                                    IdeologicalPoliticalCloudField.user.setUserId(response.getBody().getUser().getUserId());
                                    IdeologicalPoliticalCloudField.user.setToken(response.getBody().getUser().getToken());
                                    IdeologicalPoliticalCloudField.user.setHeadPicture(response.getBody().getUser().getPicture());
                                    IdeologicalPoliticalCloudField.user.setSchoolId(response.getBody().getUser().getSchoolId());

                                    //存入数据库
                                    if (response.getBody().getUser().getUserId() != null) {
                                        // LitePal binds the userId into the placeholder; the query
                                        // result decides between inserting a row and updating
                                        // existing ones.
                                        List<User> userList = LitePal.where("userId = ? ", response.getBody().getUser().getUserId()).find(User.class);
                                        // With no row for this userId, a new one is saved. For
                                        // example, a first login as u1 inserts u1 with its name
                                        // and school id, and a later login as u1 takes the else
                                        // branch. The else branch also runs if the query returns
                                        // null.
                                        if (userList != null && userList.size() == 0) {
                                            User user = new User();
                                            user.setUserId(response.getBody().getUser().getUserId());
                                            user.setUserName(response.getBody().getUser().getUsername());
                                            user.setSchoolId(response.getBody().getUser().getSchoolId());
                                            user.save();
                                        } else {
                                            // Only the name and school id are set on this fresh
                                            // object, so those are the columns meant to change in
                                            // every row whose userId matches; userId itself is
                                            // only the match key.
                                            User user = new User();
                                            user.setUserName(response.getBody().getUser().getUsername());
                                            user.setSchoolId(response.getBody().getUser().getSchoolId());
                                            user.updateAll("userId = ?", response.getBody().getUser().getUserId());
                                        }
                                    }
                                    //存入数据库
                                    if (response.getBody().getUser().getSchoolId() != null && !TextUtils.isEmpty(response.getBody().getUser().getSchoolId())) {
                                        List<School> schoolList = LitePal.where("schoolId = ? ", response.getBody().getUser().getSchoolId()).find(School.class);
                                        if (schoolList != null && schoolList.size() == 0) {
                                            School school = new School();
                                            school.setSchoolId(response.getBody().getUser().getSchoolId());
                                            school.save();
                                        }
                                    }
                                }
                                if (response.getBody().getStudent() != null) {
                                    // The student id goes to the shared user whenever a student
                                    // object is present, even if the user object was null.
                                    IdeologicalPoliticalCloudField.user.setStudentId(response.getBody().getStudent().getSzStudentId());
                                    //存入数据库
                                    if (response.getBody().getUser() != null && response.getBody().getUser().getUserId() != null) {
                                        // The key is the shared user's userId, which was copied
                                        // from this same reply above, so it matches the row
                                        // inserted or updated there.
                                        List<User> userList = LitePal.where("userId = ? ", IdeologicalPoliticalCloudField.user.getUserId()).find(User.class);
                                        // Only existing rows get the student id. A row saved
                                        // moments earlier for a first login already counts, so the
                                        // check passes in that case too.
                                        if (userList != null && userList.size() > 0) {
                                            User user = new User();
                                            user.setStudentId(response.getBody().getStudent().getSzStudentId());
                                            user.updateAll("userId = ?", IdeologicalPoliticalCloudField.user.getUserId());
                                        }
                                    }
                                }
                            }

                            //如果用户还没有选择学校
                            if (TextUtils.isEmpty(IdeologicalPoliticalCloudField.user.getSchoolId())) {
                                //跳转到学校认证页面
                                Intent intent = new Intent(LoginActivity.this, SchoolAuthenticationActivity.class);
                                intent.putExtra("origin", "login");
                                // What happens when the school page closes is decided in
                                // onActivityResult, not here.
                                startActivityForResult(intent, BasicParameters.TO_SCHOOL_AUTHENTICATION);
                            } else {
                                //已选择学校，跳转到主界面
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                // Finishing keeps this screen out of the back stack under
                                // MainActivity.
                                finish();
                            }
                        } else {
                            //登录失败
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    private void checkPermissions() {
        // RxPermissions emits one boolean that is true only when both storage permissions are
        // granted.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (!granted) {
                        // If either permission is denied, the dialog offers a route to the system
                        // settings.
                        showSettingPermissionDialog();
                    }
                });
    }

    /**
     * 跳转系统设置
     */
    private void showSettingPermissionDialog() {
        // The labels are set in crossed slots: the sure slot reads cancel and only dismisses, and
        // the cancel slot reads setting and opens the settings screen.
        RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(mContext);
        rxDialogSureCancel.setTitle(getString(R.string.str_tips));
        rxDialogSureCancel.setSure(getString(R.string.str_cancel));
        rxDialogSureCancel.setCancel(getString(R.string.str_setting));
        rxDialogSureCancel.getCancelView().setTextColor(getResources().getColor(R.color.red));
        rxDialogSureCancel.getSureView().setTextColor(getResources().getColor(R.color.red));
        rxDialogSureCancel.getTitleView().setTextColor(getResources().getColor(R.color.black));
        rxDialogSureCancel.getTitleView().setTextSize(20);
        rxDialogSureCancel.setContent(getString(R.string.str_permission_tips));
        rxDialogSureCancel.setSureListener(v -> rxDialogSureCancel.dismiss());
        rxDialogSureCancel.setCancelListener(v -> {
            rxDialogSureCancel.dismiss();
            // Opens this app's detail page in the system settings. The request code brings control
            // back to onActivityResult, which runs the check again.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, PERMISSION_REQUEST_SETTING);
        });
        // Touching outside does not close the dialog; the user must pick one of its two buttons.
        rxDialogSureCancel.setCanceledOnTouchOutside(false);
        rxDialogSureCancel.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the settings screen runs the check again whatever the result code, so
        // the dialog comes back while a permission is still denied.
        if (PERMISSION_REQUEST_SETTING == requestCode) {
            checkPermissions();
        }
        // Leaving the school page unbound (system back) ends the login, as that page's own back
        // button does, so onResume shows this screen instead of reopening the school page.
        if (requestCode == BasicParameters.TO_SCHOOL_AUTHENTICATION && resultCode != RESULT_OK) {
            IdeologicalPoliticalCloudField.user.setLogin(false);
        }

        // This screen finishes only when both hold: the school page returned data and the result
        // is RESULT_OK. RESULT_OK with null data leaves this screen open, and the next onResume
        // decides again.
        if (data != null) {
            if (requestCode == BasicParameters.TO_SCHOOL_AUTHENTICATION) {
                //选择了学校
                if (resultCode == RESULT_OK) {
                    finish();
                }
            }
        }
    }
}
