/*
 * Backs the personal-centre screen: it shows the user's name, points and avatar, opens account
 * activities, logs out, replaces the avatar and syncs course data into the LitePal database.
 * Clicks arrive in viewsClick, which either starts an activity or calls a network method; each
 * OkHttpUtils call sends the user id and token from IdeologicalPoliticalCloudField.user as appId
 * and token headers and branches on the string code in the reply. Avatar replacement chains camera
 * or gallery, then a crop, then a multipart upload, linked by request codes in onActivityResult.
 * Data sync sends the stored course versions, keeps the reply in mGetAllDataResultEntity and hands
 * it to DataSynAsyncTask, which rewrites or extends the local tables off the main thread.
 */
package com.project.ideologicalpoliticalcloud.app.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.activity.AboutSystemActivity;
import com.project.ideologicalpoliticalcloud.app.activity.ChangePhoneNumberStepOneActivity;
import com.project.ideologicalpoliticalcloud.app.activity.LoginActivity;
import com.project.ideologicalpoliticalcloud.app.activity.MyIntegralActivity;
import com.project.ideologicalpoliticalcloud.app.activity.SchoolAuthenticationActivity;
import com.project.ideologicalpoliticalcloud.app.activity.UpdatePasswordActivity;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseFragment;
import com.project.ideologicalpoliticalcloud.app.callback.GetAllDataCallback;
import com.project.ideologicalpoliticalcloud.app.callback.GetPersonalInfoCallback;
import com.project.ideologicalpoliticalcloud.app.callback.LogoutCallback;
import com.project.ideologicalpoliticalcloud.app.config.ApiService;
import com.project.ideologicalpoliticalcloud.app.config.BasicParameters;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.dataBase.Chapter;
import com.project.ideologicalpoliticalcloud.app.dataBase.ChapterQuestionBank;
import com.project.ideologicalpoliticalcloud.app.dataBase.ChapterQuestionBankOption;
import com.project.ideologicalpoliticalcloud.app.dataBase.Course;
import com.project.ideologicalpoliticalcloud.app.dataBase.ExamLineQuestionBank;
import com.project.ideologicalpoliticalcloud.app.dataBase.ExamLineQuestionBankOption;
import com.project.ideologicalpoliticalcloud.app.dataBase.Examination;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserChapterAnswerNotes;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserChapterInfo;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserExamAnswerNotes;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserExaminationInfo;
import com.project.ideologicalpoliticalcloud.app.requestEntity.BaseRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.GetAllDataRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.LogoutRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.BaseResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetAllDataResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetPersonalInfoResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.UploadFileResultEntity;
import com.project.ideologicalpoliticalcloud.app.utils.ButtonUtils;
import com.project.ideologicalpoliticalcloud.app.utils.CommonUtils;
import com.project.ideologicalpoliticalcloud.app.utils.ImageLoadUtils;
import com.project.ideologicalpoliticalcloud.app.view.PicPopupWindow;
import com.project.ideologicalpoliticalcloud.app.view.roundImageView.RoundedImageView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mmkv.MMKV;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;
import com.yalantis.ucrop.UCrop;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.litepal.LitePal;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Overrides the hook methods of the base fragment; the state shared between methods is held in the
 * fields below: the host context, the avatar popup, the last sync reply and the avatar path.
 */
public class MeFragment extends AbstractIdeologicalPoliticalCloudBaseFragment {
    /**
     * MIME type set on the gallery pick intent together with the external images content URI.
     */
    private static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Request codes that onActivityResult uses to tell camera, crop and gallery results apart; the
     * three must stay distinct from one another.
     */
    private static final int PHOTO_GRAPH = 1;
    private static final int PHOTO_CROP = 2;
    private static final int PHOTO_ZOOM = 3;
    /**
     * Host activity, assigned in getLayoutId; dialogs, the popup, intents and the login restart
     * all use it, so it holds a value only once getLayoutId has run.
     */
    Context mContext;
    /**
     * Single popup with camera and album buttons, built once in initViews and shown again, with
     * its click listeners set again, each time camera permission is granted.
     */
    PicPopupWindow picPopupWindow;
    /**
     * Latest reply from getAllData, stored before its code is checked; DataSynAsyncTask reads its
     * input from here instead of a parameter, so this must be assigned before the task is
     * executed.
     */
    public GetAllDataResultEntity mGetAllDataResultEntity;
    private RoundedImageView rivMeHead;
    private TextView tvMeUserName;
    private TextView tvMeUserIntegral;
    private TextView tvMeLogOut;
    private RelativeLayout rlIntegral;
    private RelativeLayout rlSchool;
    private RelativeLayout rlUpdatePassword;
    private RelativeLayout rlChangePhoneNum;
    private RelativeLayout rlDataSyn;
    private RelativeLayout rlAboutSystem;
    /**
     * Avatar path: set to the file URI of the fixed head file when camera or album is chosen, then
     * replaced by the crop output path in onActivityResult just before that path is uploaded.
     */
    private String imageURI = "";

    /**
     * Returns the layout and also captures the host activity into mContext, which initViews then
     * needs to build the popup.
     */
    @Override
    public int getLayoutId() {
        mContext = getActivity();
        return R.layout.fragment_me;
    }

    /**
     * Looks up the ten views, registers this fragment as click listener on the eight that act, so
     * their taps reach viewsClick, and creates the avatar popup.
     */
    @Override
    public void initViews() {
        rivMeHead = findView(R.id.riv_me_head);
        tvMeUserName = findView(R.id.tv_me_user_name);
        tvMeUserIntegral = findView(R.id.tv_me_user_integral);
        tvMeLogOut = findView(R.id.tv_log_out);
        rlIntegral = findView(R.id.rl_integral);
        rlSchool = findView(R.id.rl_school);
        rlUpdatePassword = findView(R.id.rl_update_password);
        rlChangePhoneNum = findView(R.id.rl_change_phone_num);
        rlDataSyn = findView(R.id.rl_data_syn);
        rlAboutSystem = findView(R.id.rl_about_system);
        rivMeHead.setOnClickListener(this);
        tvMeLogOut.setOnClickListener(this);
        rlIntegral.setOnClickListener(this);
        rlSchool.setOnClickListener(this);
        rlUpdatePassword.setOnClickListener(this);
        rlChangePhoneNum.setOnClickListener(this);
        rlDataSyn.setOnClickListener(this);
        rlAboutSystem.setOnClickListener(this);
        picPopupWindow = new PicPopupWindow(mContext);
    }

    /**
     * Left empty; the profile is loaded from onResume, so it refreshes each time the screen comes
     * back.
     */
    @Override
    public void initData() {

    }

    /**
     * Left empty; click listeners are attached in initViews.
     */
    @Override
    public void registerListener() {

    }

    /**
     * Dispatches clicks by view id. Each branch first calls ButtonUtils.isFastDoubleClick with
     * that same id and runs its action only when the call returns false.
     */
    @Override
    public void viewsClick(View v) {
        switch (v.getId()) {
            case R.id.riv_me_head://更换头像
                if (!ButtonUtils.isFastDoubleClick(R.id.riv_me_head)) {
                    // The avatar flow starts with the camera permission request; the choice popup
                    // appears only after the user grants it.
                    checkCameraPermissions();
                }
                break;
            case R.id.tv_log_out://退出登录
                if (!ButtonUtils.isFastDoubleClick(R.id.tv_log_out)) {
                    // A new confirmation dialog is built on every tap; both listeners below close
                    // over this local instance.
                    RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(mContext);
                    rxDialogSureCancel.getTitleView().setTextSize(18);
                    rxDialogSureCancel.setTitle(getString(R.string.str_tips));
                    rxDialogSureCancel.getSureView().setTextColor(getResources().getColor(R.color.color_app_main));
                    // The labels are swapped relative to the view names: the sure view shows the
                    // cancel text and only dismisses, while the cancel view shows the OK text and
                    // performs the logout.
                    rxDialogSureCancel.setSure(getString(R.string.str_cancel));
                    rxDialogSureCancel.getCancelView().setTextColor(getResources().getColor(R.color.color_app_main));
                    rxDialogSureCancel.setCancel(getString(R.string.str_ok));
                    rxDialogSureCancel.setContent(getString(R.string.str_sure_to_log_out));
                    rxDialogSureCancel.setSureListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rxDialogSureCancel.dismiss();
                        }
                    });
                    rxDialogSureCancel.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rxDialogSureCancel.dismiss();
                            logout();
                            // The loading dialog opened here is closed by logout's onError or
                            // onResponse.
                            showLoadingDialog(getString(R.string.str_logout_ing));
                        }
                    });
                    rxDialogSureCancel.show();
                }
                break;
            case R.id.rl_integral://我的积分
                if (!ButtonUtils.isFastDoubleClick(R.id.rl_integral)) {
                    // Started for a result with request code TO_MY_INTEGRAL; that code does not
                    // collide with PHOTO_GRAPH, PHOTO_CROP or PHOTO_ZOOM.
                    startActivityForResult(new Intent(mContext, MyIntegralActivity.class), BasicParameters.TO_MY_INTEGRAL);
                }
                break;
            case R.id.rl_school://学校授权
                if (!ButtonUtils.isFastDoubleClick(R.id.rl_school)) {
                    Intent intent = new Intent(mContext, SchoolAuthenticationActivity.class);
                    intent.putExtra("origin", "me");
                    startActivity(intent);
                }
                break;
            case R.id.rl_update_password://修改密码
                if (!ButtonUtils.isFastDoubleClick(R.id.rl_update_password)) {
                    startActivity(new Intent(mContext, UpdatePasswordActivity.class));
                }
                break;
            case R.id.rl_change_phone_num://更换手机号
                if (!ButtonUtils.isFastDoubleClick(R.id.rl_change_phone_num)) {
                    startActivity(new Intent(mContext, ChangePhoneNumberStepOneActivity.class));
                }
                break;
            case R.id.rl_data_syn://数据同步
                if (!ButtonUtils.isFastDoubleClick(R.id.rl_data_syn)) {
                    //先收集课程和章节信息
                    List<GetAllDataRequestEntity.ListBean> mGetAllDataLists = new ArrayList<>();
                    // Collects every local course for the user's school, pairing each courseId
                    // with its stored version; when none are stored, the request still goes out
                    // with an empty list.
                    List<Course> mCourses = LitePal.where("schoolId = ?", IdeologicalPoliticalCloudField.user.getSchoolId()).find(Course.class);
                    if (mCourses != null && mCourses.size() > 0) {
                        for (int i = 0; i < mCourses.size(); i++) {
                            GetAllDataRequestEntity.ListBean mListBean = new GetAllDataRequestEntity.ListBean();
                            mListBean.setCourseId(mCourses.get(i).getCourseId());
                            mListBean.setQuestionVersion(mCourses.get(i).getVersion());
                            mGetAllDataLists.add(mListBean);
                        }
                    }
                    // The reply lands in mGetAllDataResultEntity; the loading dialog shown next is
                    // dismissed by each branch of getAllData's callback or, after a successful
                    // sync, by the task's onPostExecute.
                    getAllData(mGetAllDataLists);
                    showLoadingDialog("数据同步中，请稍后...");
                }
                break;
            case R.id.rl_about_system://关于系统
                if (!ButtonUtils.isFastDoubleClick(R.id.rl_about_system)) {
                    startActivity(new Intent(mContext, AboutSystemActivity.class));
                }
                break;
        }
    }

    /**
     * Fetches the profile and refreshes the points text, name and avatar from the reply. Called
     * from onResume, so it runs every time the fragment resumes.
     */
    private void getPersonalInfo() {
        String url = "https://api.edu-platform.example/cloud-api/app/user/info";
        // Gson serialises a default-constructed BaseRequestEntity as the JSON body; the user is
        // identified by the appId and token headers added below.
        String jsonStr = new Gson().toJson(new BaseRequestEntity());
        OkHttpUtils
                .postString()
                .url(url)
                .content(jsonStr)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new GetPersonalInfoCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure only shows a toast; the name, points and avatar keep
                        // whatever they showed before.
                        ToastUtils.show(R.string.str_request_failed);
                    }

                    @Override
                    public void onResponse(GetPersonalInfoResultEntity response, int id) {
                        // Codes are compared as strings: "0" updates the screen, 102, 103 and 105
                        // show the message and call signOutAbnormal, 108 shows it and calls
                        // getAppVersionInfo, and any other code only shows the server message.
                        if ("0".equals(response.getCode())) {
                            // %s inserts the value's string form after the label prefix, so points
                            // of 120 show as 120 and a null value shows as the text null.
                            tvMeUserIntegral.setText(String.format("当前积分：%s", response.getBody().getAccumulatePoints()));
                            // The picture and student name are written into the shared
                            // IdeologicalPoliticalCloudField.user first, and the display below
                            // reads them back from there.
                            IdeologicalPoliticalCloudField.user.setHeadPicture(response.getBody().getPicture());
                            IdeologicalPoliticalCloudField.user.setStudentName(response.getBody().getStudentName());
                            // The display name falls back to the account user name when the
                            // student name is null or empty; a studentName of "" therefore shows
                            // userName.
                            if (TextUtils.isEmpty(IdeologicalPoliticalCloudField.user.getStudentName())) {
                                tvMeUserName.setText(IdeologicalPoliticalCloudField.user.getUserName());
                            } else {
                                tvMeUserName.setText(IdeologicalPoliticalCloudField.user.getStudentName());
                            }
                            // Loads the avatar from the stored picture, passing icon_head_default
                            // as the fallback resource to the loader.
                            ImageLoadUtils.INSTANCE.loadImageView(rivMeHead, IdeologicalPoliticalCloudField.user.getHeadPicture(), R.mipmap.icon_head_default);
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode()) || "105".equals(response.getCode())) {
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

    /**
     * Posts the logout request with the user's appId and token. The logout text is made
     * unclickable first and made clickable again in both callbacks, so no second request can start
     * from it while one is pending.
     */
    private void logout() {
        tvMeLogOut.setClickable(false);
        String url = "https://api.edu-platform.example/cloud-api/app/signout";
        String jsonStr = new Gson().toJson(new LogoutRequestEntity());
        OkHttpUtils
                .postString()
                .url(url)
                .content(jsonStr)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new LogoutCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(R.string.str_request_failed);
                        dismissLoadingDialog();
                        tvMeLogOut.setClickable(true);
                    }

                    @Override
                    public void onResponse(BaseResultEntity response, int id) {
                        tvMeLogOut.setClickable(true);
                        dismissLoadingDialog();
                        // On success the three stored session keys are removed before
                        // LoginActivity is started.
                        if ("0".equals(response.getCode())) {
                            ToastUtils.show(R.string.str_log_out_successfully);
                            //清除本地登录信息
                            MMKV.defaultMMKV().removeValueForKey("isLogin");
                            MMKV.defaultMMKV().removeValueForKey("currentCourseId");
                            MMKV.defaultMMKV().removeValueForKey("currentCourseName");
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK finishes every activity in the
                            // current task, so back navigation cannot return to this screen after
                            // logout.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mContext.startActivity(intent);
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode()) || "105".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    /**
     * Refreshes the profile each time the fragment resumes, including after returning from any
     * activity it started.
     */
    @Override
    public void onResume() {
        super.onResume();
        getPersonalInfo();
    }

    /**
     * Sends the local course and version list and, on success with at least one course, starts
     * DataSynAsyncTask to apply the reply to the database.
     */
    private void getAllData(final List<GetAllDataRequestEntity.ListBean> mGetAllDataLists) {
        String url = "https://api.edu-platform.example/cloud-api/app/course/allList";
        // The request wraps the list built in viewsClick; an empty list still produces a request.
        String jsonStr = new Gson().toJson(new GetAllDataRequestEntity(mGetAllDataLists));
        OkHttpUtils
                .postString()
                .url(url)
                .content(jsonStr)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new GetAllDataCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        ToastUtils.show(R.string.str_request_failed);
                    }

                    @Override
                    public void onResponse(GetAllDataResultEntity response, int id) {
                        // Stored before the code check, even for error replies; only the success
                        // path goes on to start the task that reads it.
                        mGetAllDataResultEntity = response;
                        if ("0".equals(response.getCode())) {//请求成功
                            // A success with a null body closes the dialog silently; a missing or
                            // empty course list shows a no-data toast instead of starting the
                            // sync.
                            if (response.getBody() != null) {
                                if (response.getBody().getCourseList() != null && response.getBody().getCourseList().size() > 0) {
                                    // doInBackground runs off the main thread and onPostExecute
                                    // closes the dialog on the main thread; the task reads the
                                    // reply from the field set above.
                                    new DataSynAsyncTask().execute();
                                } else {
                                    dismissLoadingDialog();
                                    ToastUtils.show("暂无可同步数据");
                                }
                            } else {
                                dismissLoadingDialog();
                            }
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode()) || "105".equals(response.getCode())) {
                            // Same code handling as getPersonalInfo, except that every branch here
                            // also closes the sync loading dialog.
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else if ("108".equals(response.getCode())) {
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                            getAppVersionInfo();
                        } else {
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    /**
     * Requests CAMERA through RxPermissions; the subscriber receives true only when granted, and
     * only then is the popup shown and its two buttons wired. Each grant sets the listeners again
     * on the same popup instance.
     */
    private void checkCameraPermissions() {
        new RxPermissions(this)
                .request(Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted) {
                        picPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                        // 设置背景颜色变暗
                        ColorDrawable dw = new ColorDrawable(0x30000000);
                        picPopupWindow.setBackgroundDrawable(dw);
                        // 设置PopupWindow显示在布局中的位置
                        picPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER | Gravity.BOTTOM, 0, 0);
                        picPopupWindow.setPhotoGOnClick(new View.OnClickListener() {
                            @SuppressLint("SdCardPath")
                            public void onClick(View v) {
                                // Both buttons use the same fixed file in the head directory under
                                // external storage; mkdirs creates the directory on demand,
                                // including missing parents.
                                File headDir = new File(Environment.getExternalStorageDirectory() + BasicParameters.HEAD_FILE_PATH);
                                if (!headDir.exists()) {
                                    headDir.mkdirs();// 创建文件夹
                                }
                                File headFile = new File(headDir, "Dust_Detection_Head.jpg");
                                imageURI = Uri.fromFile(headFile).toString();
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // 指定调用相机拍照后照片的储存路径
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    Uri photoURI = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileProvider", headFile);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                } else {
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headFile));
                                }
                                // The camera writes the full photo to EXTRA_OUTPUT;
                                // onActivityResult then reads it from the fixed path under
                                // PHOTO_GRAPH.
                                startActivityForResult(intent, PHOTO_GRAPH);
                                picPopupWindow.dismiss();
                            }
                        });
                        picPopupWindow.setAlbumOnClick(new View.OnClickListener() {
                            public void onClick(View v) {
                                File headDir = new File(Environment.getExternalStorageDirectory() + BasicParameters.HEAD_FILE_PATH);
                                if (!headDir.exists()) {
                                    headDir.mkdirs();// 创建文件夹
                                }
                                File headFile = new File(headDir, "Dust_Detection_Head.jpg");
                                // The album branch sets imageURI the same way, although the picked
                                // image is read from the result Intent rather than from this file.
                                imageURI = Uri.fromFile(headFile).toString();
                                // ACTION_PICK over the external images URI returns the chosen
                                // image's URI as the result Intent's data, handled under
                                // PHOTO_ZOOM.
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                                startActivityForResult(intent, PHOTO_ZOOM);
                                picPopupWindow.dismiss();
                            }
                        });
                    } else {
                        // Denial only shows a toast; the popup is not shown and the request is not
                        // repeated.
                        ToastUtils.show(R.string.str_plz_open_camera_first);
                    }
                });
    }

    /**
     * Uploads the cropped image at filePath through the Retrofit ApiService, passing the user id
     * and token as call arguments, and on success stores and shows the returned picture. A new
     * Retrofit instance and OkHttp client are built for every upload.
     */
    private void uploadHeadPicture(String filePath) {
        File file = new File(filePath);
        // The whole file becomes the part body, typed multipart/form-data; the part is named
        // "file" and carries the file's own name as its filename.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        // Retrofit requires a base URL ending in a slash, which this one has; GsonConverterFactory
        // turns the JSON reply into UploadFileResultEntity.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.edu-platform.example/cloud-api/app/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(getOkHttpClient())
                .build();
        ApiService fileApiService = retrofit.create(ApiService.class);
        retrofit2.Call<UploadFileResultEntity> uploadFileCall = fileApiService.uploadHeadPicture(body, IdeologicalPoliticalCloudField.user.getUserId(), IdeologicalPoliticalCloudField.user.getToken());
        // enqueue runs the call asynchronously, and on Android Retrofit delivers these callbacks
        // on the main thread, which the view updates below rely on.
        uploadFileCall.enqueue(new Callback<UploadFileResultEntity>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<UploadFileResultEntity> call, @NonNull Response<UploadFileResultEntity> response) {
                dismissLoadingDialog();
                // body() is null for a non-2xx response; then only the loading dialog is closed
                // and no message is shown.
                if (response.body() != null) {
                    if ("0".equals(response.body().getCode())) {
                        ToastUtils.show("成功");
                        // If a success reply carries no body, the previous picture stays in the
                        // user object and is simply loaded again.
                        if (response.body().getBody() != null) {
                            IdeologicalPoliticalCloudField.user.setHeadPicture(response.body().getBody().getPicture());
                        }
                        ImageLoadUtils.INSTANCE.loadImageView(rivMeHead, IdeologicalPoliticalCloudField.user.getHeadPicture(), R.mipmap.icon_head_default);
                    } else {
                        ToastUtils.show(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<UploadFileResultEntity> call, @NonNull Throwable t) {
                // Network or conversion failures close the dialog and show a fixed failure toast;
                // the stored picture is left unchanged.
                dismissLoadingDialog();
                ToastUtils.show("头像修改失败");
            }

        });
    }

    // 创建带日志拦截器的OkHttpClient
    private OkHttpClient getOkHttpClient() {
        // 网络请求的Log拦截器，只记录请求行和响应行，避免请求头中的token写入日志
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BASIC;
        // Each log line goes to Logcat at debug level under the HttpLog tag.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.d("HttpLog", "OkHttp====Message:" + message);
            }
        });
        loggingInterceptor.setLevel(level);
        // OkHttp设置
        OkHttpClient.Builder okclientBuilder = new OkHttpClient.Builder();
        // Added as an application interceptor, so it logs each call once as the app issues it.
        okclientBuilder.addInterceptor(loggingInterceptor);
        return okclientBuilder.build();
    }

    /**
     * Chains the avatar flow: camera and gallery results are turned into a local path and handed
     * to the crop step with code PHOTO_CROP, and the crop result is uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the data null check because, when EXTRA_OUTPUT is set, camera apps
        // commonly return no Intent. The photo is read back from the fixed path instead, and only
        // when the camera returns RESULT_OK, so a cancelled camera crops no stale file.
        if (requestCode == PHOTO_GRAPH && resultCode == Activity.RESULT_OK) {//拍照
            // The path is rebuilt from external storage and HEAD_FILE_PATH exactly as when the
            // camera was launched, so both places must stay in step.
            File picture = new File(Environment.getExternalStorageDirectory() + BasicParameters.HEAD_FILE_PATH, "Dust_Detection_Head.jpg");
            Log.e("cr---", picture.getPath());
            String url = picture.getPath();
            // Passes this fragment and PHOTO_CROP to the crop helper; the crop result is handled
            // by the PHOTO_CROP branch below.
            CommonUtils.startUCropFromFragment(getActivity(), this, url, PHOTO_CROP, 100f, 100f);
        }
        // Both remaining branches read the result Intent, so they are skipped whenever it is null.
        if (data != null) {
            if (requestCode == PHOTO_CROP) {//图片裁剪
                // UCrop.getOutput reads the cropped image URI from the result; a null means no
                // output and the method returns without uploading.
                Uri imageUri = UCrop.getOutput(data);
                if (imageUri == null) {
                    return;
                }
                imageURI = imageUri.getPath();
                Log.e("imageURI---", imageURI);
                // The upload starts before the dialog appears; either upload callback closes it.
                uploadHeadPicture(imageURI);
                showLoadingDialog(getString(R.string.str_head_picture_uploading));
            }
            if (requestCode == PHOTO_ZOOM) {//相册选图
                Log.e("TabUri---", data.getDataString());
                String url;
                if (data.getDataString().contains("content://")) {
                    url = CommonUtils.getRealPathFromURI(mContext, data.getData());
                } else if (data.getDataString().contains("file:///")) {
                    url = data.getDataString().replace("file:///", "/");
                } else {
                    url = data.getDataString();
                }
                Log.e("translated uri---", url);
                // The picked image goes through the same crop step as a camera photo, so every
                // avatar reaches the upload through PHOTO_CROP.
                CommonUtils.startUCropFromFragment(getActivity(), this, url, PHOTO_CROP, 100f, 100f);
            }
        }
    }

    /**
     * Merges mGetAllDataResultEntity into the local LitePal tables in doInBackground and reports
     * success in onPostExecute. It takes no parameters; its input is the outer fragment's field,
     * which getAllData's callback sets before execute.
     */
    public class DataSynAsyncTask extends AsyncTask<Void, Void, GetAllDataResultEntity> {

        @Override
        protected GetAllDataResultEntity doInBackground(Void... voids) {
            // The field is read once into a local, so the whole merge works on the reply that
            // started it even if a later sync stores a new one meanwhile.
            final GetAllDataResultEntity mGetAllDataResultEntity = MeFragment.this.mGetAllDataResultEntity;
            // Rows are gathered in these lists during the loop and saved only after every course
            // is processed, so all deletes for all courses happen before any insert.
            final List<Course> courseTransList = new ArrayList<>();
            final List<Chapter> chapterTransList = new ArrayList<>();
            final List<UserChapterInfo> userChapterInfoTransList = new ArrayList<>();
            final List<Examination> examinationTransList = new ArrayList<>();
            final List<UserExaminationInfo> userExaminationInfoTransList = new ArrayList<>();
            final List<UserChapterAnswerNotes> userChapterAnswerNotesTransList = new ArrayList<>();
            final List<UserExamAnswerNotes> userExamAnswerNotesTransList = new ArrayList<>();
            // getAllData has already checked that this list is non-null and non-empty; chapters
            // and exams for every course arrive in separate flat lists and are matched to a course
            // by courseId.
            final List<GetAllDataResultEntity.BodyBean.CourseListBean> mCourses = mGetAllDataResultEntity.getBody().getCourseList();
            for (int i = 0, len = mCourses.size(); i < len; i++) {
                // Looks up the stored course by school and course id; whether it exists, and how
                // its version compares, selects one of the paths below.
                List<Course> courses = LitePal.where("schoolId = ? and courseId = ? ", IdeologicalPoliticalCloudField.user.getSchoolId(), mCourses.get(i).getCourseId()).find(Course.class);
                // No local row inserts everything fresh; a local row with both versions non-empty
                // is rebuilt when the server version is numerically higher and otherwise only gets
                // missing per-user rows; a local row where either version is empty is rebuilt.
                // Example: local "9" and server "10" parse to 9 and 10, so the course is rebuilt;
                // "10" and "10" only fills gaps. Both versions must parse as decimal integers.
                if (courses != null && courses.size() > 0) {
                    //如果数据库已加载对应id的课程，则比对本地课程数据与服务器返回的数据
                    //如果本地数据中当前课程的questionVersion字段为空或者服务器返回的数据中当前课程的questionVersion字段为空，则删除掉本地数据，改为使用服务器返回的数据
                    if (!TextUtils.isEmpty(courses.get(0).getVersion()) && !TextUtils.isEmpty(mCourses.get(i).getQuestionVersion())) {
                        //如果本地数据中当前课程的questionVersion字段有数值，而且服务器返回的数据中当前课程的questionVersion字段有数值，则比对两个版本号
                        //如果服务器中版本号高于本地数据版本号，则删除掉本地数据，改为使用服务器返回的数据
                        if (Integer.parseInt(mCourses.get(i).getQuestionVersion()) > Integer.parseInt(courses.get(0).getVersion())) {
                            //如果服务器中版本号高于本地数据版本号，则删除掉本地数据，改为使用服务器返回的数据
                            LitePal.deleteAll(Course.class, "schoolId = ? and courseId = ? ", IdeologicalPoliticalCloudField.user.getSchoolId(), mCourses.get(i).getCourseId());
                            // The rebuild clears everything stored for this course: Course by
                            // school and course id, chapters, exams, both question banks and their
                            // options by course id alone, and the user's info and answer-note
                            // tables by course id and user id. Only courses, chapters, exams and
                            // the two per-user info tables are queued again below.
                            LitePal.deleteAll(Chapter.class, "courseId = ? ", mCourses.get(i).getCourseId());
                            LitePal.deleteAll(UserChapterInfo.class, "courseId = ?  and userId = ?", mCourses.get(i).getCourseId(), IdeologicalPoliticalCloudField.user.getUserId());
                            LitePal.deleteAll(ChapterQuestionBank.class, "courseId = ? ", mCourses.get(i).getCourseId());
                            LitePal.deleteAll(ChapterQuestionBankOption.class, "courseId = ? ", mCourses.get(i).getCourseId());
                            LitePal.deleteAll(Examination.class, "courseId = ? ", mCourses.get(i).getCourseId());
                            LitePal.deleteAll(UserExaminationInfo.class, "courseId = ?  and userId = ?", mCourses.get(i).getCourseId(), IdeologicalPoliticalCloudField.user.getUserId());
                            LitePal.deleteAll(ExamLineQuestionBank.class, "courseId = ? ", mCourses.get(i).getCourseId());
                            LitePal.deleteAll(ExamLineQuestionBankOption.class, "courseId = ? ", mCourses.get(i).getCourseId());
                            LitePal.deleteAll(UserChapterAnswerNotes.class, "courseId = ?  and userId = ?", mCourses.get(i).getCourseId(), IdeologicalPoliticalCloudField.user.getUserId());
                            LitePal.deleteAll(UserExamAnswerNotes.class, "courseId = ?  and userId = ?", mCourses.get(i).getCourseId(), IdeologicalPoliticalCloudField.user.getUserId());

                            // The new Course row carries the server's questionVersion, which the
                            // data-sync click sends as the stored version on the next request.
                            Course mCourse = new Course();
                            mCourse.setSchoolId(IdeologicalPoliticalCloudField.user.getSchoolId());
                            mCourse.setCourseId(mCourses.get(i).getCourseId());
                            mCourse.setCourseName(mCourses.get(i).getCourseName());
                            mCourse.setVersion(mCourses.get(i).getQuestionVersion());
                            courseTransList.add(mCourse);

                            //将当前课程的所有Chapter和UserChapterTransList信息从mGetAllDataResultEntity找出来，保存到数据库
                            if (mGetAllDataResultEntity.getBody().getCourseLineList() != null && mGetAllDataResultEntity.getBody().getCourseLineList().size() > 0) {
                                List<GetAllDataResultEntity.BodyBean.CourseLineListBean> mCourseLineList = mGetAllDataResultEntity.getBody().getCourseLineList();
                                for (int m = 0, mLen = mCourseLineList.size(); m < mLen; m++) {
                                    // A chapter is kept only when it belongs to this course and
                                    // its questionNum is a positive number; the null, literal
                                    // "null" and empty checks come first, so parseInt is reached
                                    // only with text. E.g. "12" is kept, "0" and "null" are
                                    // skipped.
                                    if (mCourseLineList.get(m).getCourseId().equals(mCourses.get(i).getCourseId()) && mCourseLineList.get(m).getQuestionNum() != null && !"null".equals(mCourseLineList.get(m).getQuestionNum()) && !TextUtils.isEmpty(mCourseLineList.get(m).getQuestionNum()) && Integer.parseInt(mCourseLineList.get(m).getQuestionNum()) > 0) {
                                        Chapter mChapter = new Chapter();
                                        mChapter.setCourseId(mCourses.get(i).getCourseId());
                                        mChapter.setChapterId(mCourseLineList.get(m).getCourseLineId());
                                        mChapter.setChapterName(mCourseLineList.get(m).getLineName());
                                        mChapter.setKnowledgePoint(mCourseLineList.get(m).getKnowledgePoint());
                                        mChapter.setUnlockPoints(mCourseLineList.get(m).getUnlockPoints());
                                        mChapter.setTotalNumber(mCourseLineList.get(m).getQuestionNum());
                                        mChapter.setSort(mCourseLineList.get(m).getSort());
                                        chapterTransList.add(mChapter);

                                        // Each kept chapter gets a matching per-user row with the
                                        // server's state and vip values and both play counters set
                                        // to "0".
                                        UserChapterInfo mUserChapterInfo = new UserChapterInfo();
                                        mUserChapterInfo.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                        mUserChapterInfo.setCourseId(mCourses.get(i).getCourseId());
                                        mUserChapterInfo.setChapterId(mCourseLineList.get(m).getCourseLineId());
                                        mUserChapterInfo.setState(mCourseLineList.get(m).getState());
                                        mUserChapterInfo.setAlreadyPlay("0");
                                        mUserChapterInfo.setAlreadyPlayRecitation("0");
                                        mUserChapterInfo.setVip(mCourseLineList.get(m).getVip());
                                        userChapterInfoTransList.add(mUserChapterInfo);
                                    }
                                }
                            }
                            //将当前课程的所有Examination和UserExaminationTransList信息从mGetAllDataResultEntity找出来，保存到数据库
                            if (mGetAllDataResultEntity.getBody().getExamList() != null && mGetAllDataResultEntity.getBody().getExamList().size() > 0) {
                                List<GetAllDataResultEntity.BodyBean.ExamListBean> mExamList = mGetAllDataResultEntity.getBody().getExamList();
                                for (int j = 0, jLen = mExamList.size(); j < jLen; j++) {
                                    // Exams are matched by courseId only; unlike chapters, no
                                    // question-count filter applies.
                                    if (mExamList.get(j).getCourseId().equals(mCourses.get(i).getCourseId())) {
                                        Examination mExamination = new Examination();
                                        mExamination.setCourseId(mCourses.get(i).getCourseId());
                                        mExamination.setExamId(mExamList.get(j).getExamId());
                                        mExamination.setExamName(mExamList.get(j).getExamName());
                                        mExamination.setUnlockPoints(mExamList.get(j).getUnlockPoints());
                                        mExamination.setExamTime(mExamList.get(j).getExamTime());
                                        mExamination.setTotalScore(mExamList.get(j).getTotalScore());
                                        mExamination.setTotalNumber(mExamList.get(j).getQuestionNum());
                                        examinationTransList.add(mExamination);

                                        // Per-user exam row: unlock, start and vip come from the
                                        // server, while time, play count, right and wrong counts
                                        // and score start at "0".
                                        UserExaminationInfo mUserExaminationInfo = new UserExaminationInfo();
                                        mUserExaminationInfo.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                        mUserExaminationInfo.setCourseId(mCourses.get(i).getCourseId());
                                        mUserExaminationInfo.setExamId(mExamList.get(j).getExamId());
                                        mUserExaminationInfo.setIsUnlock(mExamList.get(j).getIsUnlock());
                                        mUserExaminationInfo.setIsStart(mExamList.get(j).getIsStart());
                                        mUserExaminationInfo.setVip(mExamList.get(j).getVip());
                                        mUserExaminationInfo.setTime("0");
                                        mUserExaminationInfo.setAlreadyPlay("0");
                                        mUserExaminationInfo.setRightNumber("0");
                                        mUserExaminationInfo.setWrongNumber("0");
                                        mUserExaminationInfo.setGetScore("0");
                                        userExaminationInfoTransList.add(mUserExaminationInfo);
                                    }
                                }
                            }
                        } else {//如果服务器中版本号等于或小于本地数据版本号，如果本地数据包含当前章节信息，则不做更新；如果本地数据缺少当前章节信息，则将服务器数据追加到本地
                            //将当前课程中本地数据库缺少的章节信息从服务器数据中找出来，保存到数据库
                            if (mGetAllDataResultEntity.getBody().getCourseLineList() != null && mGetAllDataResultEntity.getBody().getCourseLineList().size() > 0) {
                                // When the local version is current, Course, Chapter and
                                // Examination rows are left as they are; only per-user rows
                                // missing for this user are added.
                                List<GetAllDataResultEntity.BodyBean.CourseLineListBean> mCourseLineList = mGetAllDataResultEntity.getBody().getCourseLineList();
                                for (int m = 0, mLen = mCourseLineList.size(); m < mLen; m++) {
                                    if (mCourseLineList.get(m).getCourseId().equals(mCourses.get(i).getCourseId()) && mCourseLineList.get(m).getQuestionNum() != null && !"null".equals(mCourseLineList.get(m).getQuestionNum()) && !TextUtils.isEmpty(mCourseLineList.get(m).getQuestionNum()) && Integer.parseInt(mCourseLineList.get(m).getQuestionNum()) > 0) {
                                        // Queries this user's row for the chapter; a new row is
                                        // queued only when the query returns an empty list, so
                                        // existing progress stays untouched.
                                        List<UserChapterInfo> userChapterInfos = LitePal.where("userId = ? and courseId = ? and chapterId = ? ", IdeologicalPoliticalCloudField.user.getUserId(), mCourses.get(i).getCourseId(), mCourseLineList.get(m).getCourseLineId()).find(UserChapterInfo.class);
                                        if (userChapterInfos != null && userChapterInfos.size() == 0) {
                                            //本地数据库缺少当前章节信息，则更新数据库
                                            UserChapterInfo mUserChapterInfo = new UserChapterInfo();
                                            mUserChapterInfo.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                            mUserChapterInfo.setCourseId(mCourses.get(i).getCourseId());
                                            mUserChapterInfo.setChapterId(mCourseLineList.get(m).getCourseLineId());
                                            mUserChapterInfo.setState(mCourseLineList.get(m).getState());
                                            mUserChapterInfo.setAlreadyPlay("0");
                                            mUserChapterInfo.setAlreadyPlayRecitation("0");
                                            mUserChapterInfo.setVip(mCourseLineList.get(m).getVip());
                                            userChapterInfoTransList.add(mUserChapterInfo);
                                        }
                                    }
                                }
                            }
                            //将当前课程中本地数据库缺少的测验信息从服务器数据中找出来，保存到数据库
                            if (mGetAllDataResultEntity.getBody().getExamList() != null && mGetAllDataResultEntity.getBody().getExamList().size() > 0) {
                                List<GetAllDataResultEntity.BodyBean.ExamListBean> mExamList = mGetAllDataResultEntity.getBody().getExamList();
                                for (int j = 0, jLen = mExamList.size(); j < jLen; j++) {
                                    if (mExamList.get(j).getCourseId().equals(mCourses.get(i).getCourseId())) {
                                        // The same gap fill for exams, keyed by user, course and
                                        // exam id; exams already stored for this user keep their
                                        // counters.
                                        List<UserExaminationInfo> userExaminationInfos = LitePal.where("userId = ? and courseId = ? and examId = ? ", IdeologicalPoliticalCloudField.user.getUserId(), mCourses.get(i).getCourseId(), mExamList.get(j).getExamId()).find(UserExaminationInfo.class);
                                        if (userExaminationInfos != null && userExaminationInfos.size() == 0) {
                                            //本地数据库缺少当前测验信息，则更新数据库
                                            UserExaminationInfo mUserExaminationInfo = new UserExaminationInfo();
                                            mUserExaminationInfo.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                            mUserExaminationInfo.setCourseId(mCourses.get(i).getCourseId());
                                            mUserExaminationInfo.setExamId(mExamList.get(j).getExamId());
                                            mUserExaminationInfo.setIsUnlock(mExamList.get(j).getIsUnlock());
                                            mUserExaminationInfo.setIsStart(mExamList.get(j).getIsStart());
                                            mUserExaminationInfo.setVip(mExamList.get(j).getVip());
                                            mUserExaminationInfo.setTime("0");
                                            mUserExaminationInfo.setAlreadyPlay("0");
                                            mUserExaminationInfo.setRightNumber("0");
                                            mUserExaminationInfo.setWrongNumber("0");
                                            mUserExaminationInfo.setGetScore("0");
                                            userExaminationInfoTransList.add(mUserExaminationInfo);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        //如果本地数据中当前课程的questionVersion字段为空或者服务器返回的数据中当前课程的questionVersion字段为空，则删除掉本地数据，改为使用服务器返回的数据
                        LitePal.deleteAll(Course.class, "schoolId = ? and courseId = ? ", IdeologicalPoliticalCloudField.user.getSchoolId(), mCourses.get(i).getCourseId());
                        // Either version is empty here, so there is nothing to compare; the course
                        // is cleared and rebuilt with the same deletes and inserts as the
                        // higher-version path.
                        LitePal.deleteAll(Chapter.class, "courseId = ? ", mCourses.get(i).getCourseId());
                        LitePal.deleteAll(UserChapterInfo.class, "courseId = ?  and userId = ?", mCourses.get(i).getCourseId(), IdeologicalPoliticalCloudField.user.getUserId());
                        LitePal.deleteAll(ChapterQuestionBank.class, "courseId = ? ", mCourses.get(i).getCourseId());
                        LitePal.deleteAll(ChapterQuestionBankOption.class, "courseId = ? ", mCourses.get(i).getCourseId());
                        LitePal.deleteAll(Examination.class, "courseId = ? ", mCourses.get(i).getCourseId());
                        LitePal.deleteAll(UserExaminationInfo.class, "courseId = ?  and userId = ?", mCourses.get(i).getCourseId(), IdeologicalPoliticalCloudField.user.getUserId());
                        LitePal.deleteAll(ExamLineQuestionBank.class, "courseId = ? ", mCourses.get(i).getCourseId());
                        LitePal.deleteAll(ExamLineQuestionBankOption.class, "courseId = ? ", mCourses.get(i).getCourseId());
                        LitePal.deleteAll(UserChapterAnswerNotes.class, "courseId = ?  and userId = ?", mCourses.get(i).getCourseId(), IdeologicalPoliticalCloudField.user.getUserId());
                        LitePal.deleteAll(UserExamAnswerNotes.class, "courseId = ?  and userId = ?", mCourses.get(i).getCourseId(), IdeologicalPoliticalCloudField.user.getUserId());

                        // An empty server version is stored as given, so the next sync finds an
                        // empty local version and takes this rebuild path again.
                        Course mCourse = new Course();
                        mCourse.setSchoolId(IdeologicalPoliticalCloudField.user.getSchoolId());
                        mCourse.setCourseId(mCourses.get(i).getCourseId());
                        mCourse.setCourseName(mCourses.get(i).getCourseName());
                        mCourse.setVersion(mCourses.get(i).getQuestionVersion());
                        courseTransList.add(mCourse);

                        //将当前课程的所有Chapter和UserChapterTransList信息从mGetAllDataResultEntity找出来，保存到数据库
                        if (mGetAllDataResultEntity.getBody().getCourseLineList() != null && mGetAllDataResultEntity.getBody().getCourseLineList().size() > 0) {
                            List<GetAllDataResultEntity.BodyBean.CourseLineListBean> mCourseLineList = mGetAllDataResultEntity.getBody().getCourseLineList();
                            for (int m = 0, mLen = mCourseLineList.size(); m < mLen; m++) {
                                if (mCourseLineList.get(m).getCourseId().equals(mCourses.get(i).getCourseId()) && mCourseLineList.get(m).getQuestionNum() != null && !"null".equals(mCourseLineList.get(m).getQuestionNum()) && !TextUtils.isEmpty(mCourseLineList.get(m).getQuestionNum()) && Integer.parseInt(mCourseLineList.get(m).getQuestionNum()) > 0) {
                                    Chapter mChapter = new Chapter();
                                    mChapter.setCourseId(mCourses.get(i).getCourseId());
                                    mChapter.setChapterId(mCourseLineList.get(m).getCourseLineId());
                                    mChapter.setChapterName(mCourseLineList.get(m).getLineName());
                                    mChapter.setKnowledgePoint(mCourseLineList.get(m).getKnowledgePoint());
                                    mChapter.setUnlockPoints(mCourseLineList.get(m).getUnlockPoints());
                                    mChapter.setTotalNumber(mCourseLineList.get(m).getQuestionNum());
                                    mChapter.setSort(mCourseLineList.get(m).getSort());
                                    chapterTransList.add(mChapter);

                                    UserChapterInfo mUserChapterInfo = new UserChapterInfo();
                                    mUserChapterInfo.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                    mUserChapterInfo.setCourseId(mCourses.get(i).getCourseId());
                                    mUserChapterInfo.setChapterId(mCourseLineList.get(m).getCourseLineId());
                                    mUserChapterInfo.setState(mCourseLineList.get(m).getState());
                                    mUserChapterInfo.setAlreadyPlay("0");
                                    mUserChapterInfo.setAlreadyPlayRecitation("0");
                                    mUserChapterInfo.setVip(mCourseLineList.get(m).getVip());
                                    userChapterInfoTransList.add(mUserChapterInfo);
                                }
                            }
                        }
                        //将当前课程的所有Examination和UserExaminationTransList信息从mGetAllDataResultEntity找出来，保存到数据库
                        if (mGetAllDataResultEntity.getBody().getExamList() != null && mGetAllDataResultEntity.getBody().getExamList().size() > 0) {
                            List<GetAllDataResultEntity.BodyBean.ExamListBean> mExamList = mGetAllDataResultEntity.getBody().getExamList();
                            for (int j = 0, jLen = mExamList.size(); j < jLen; j++) {
                                if (mExamList.get(j).getCourseId().equals(mCourses.get(i).getCourseId())) {
                                    Examination mExamination = new Examination();
                                    mExamination.setCourseId(mCourses.get(i).getCourseId());
                                    mExamination.setExamId(mExamList.get(j).getExamId());
                                    mExamination.setExamName(mExamList.get(j).getExamName());
                                    mExamination.setUnlockPoints(mExamList.get(j).getUnlockPoints());
                                    mExamination.setExamTime(mExamList.get(j).getExamTime());
                                    mExamination.setTotalScore(mExamList.get(j).getTotalScore());
                                    mExamination.setTotalNumber(mExamList.get(j).getQuestionNum());
                                    examinationTransList.add(mExamination);

                                    UserExaminationInfo mUserExaminationInfo = new UserExaminationInfo();
                                    mUserExaminationInfo.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                    mUserExaminationInfo.setCourseId(mCourses.get(i).getCourseId());
                                    mUserExaminationInfo.setExamId(mExamList.get(j).getExamId());
                                    mUserExaminationInfo.setIsUnlock(mExamList.get(j).getIsUnlock());
                                    mUserExaminationInfo.setIsStart(mExamList.get(j).getIsStart());
                                    mUserExaminationInfo.setVip(mExamList.get(j).getVip());
                                    mUserExaminationInfo.setTime("0");
                                    mUserExaminationInfo.setAlreadyPlay("0");
                                    mUserExaminationInfo.setRightNumber("0");
                                    mUserExaminationInfo.setWrongNumber("0");
                                    mUserExaminationInfo.setGetScore("0");
                                    userExaminationInfoTransList.add(mUserExaminationInfo);
                                }
                            }
                        }
                    }
                } else {
                    //如果数据库未加载对应id的课程，则保存到数据库
                    Course mCourse = new Course();
                    // A course new to this device is inserted with its chapters and exams and no
                    // deletes; its per-user rows start with zero counters as in the rebuild paths.
                    mCourse.setSchoolId(IdeologicalPoliticalCloudField.user.getSchoolId());
                    mCourse.setCourseId(mCourses.get(i).getCourseId());
                    mCourse.setCourseName(mCourses.get(i).getCourseName());
                    mCourse.setVersion(mCourses.get(i).getQuestionVersion());
                    courseTransList.add(mCourse);

                    //将当前课程的所有Chapter和UserChapterTransList信息从mGetAllDataResultEntity找出来，保存到数据库
                    if (mGetAllDataResultEntity.getBody().getCourseLineList() != null && mGetAllDataResultEntity.getBody().getCourseLineList().size() > 0) {
                        List<GetAllDataResultEntity.BodyBean.CourseLineListBean> mCourseLineList = mGetAllDataResultEntity.getBody().getCourseLineList();
                        for (int m = 0, mLen = mCourseLineList.size(); m < mLen; m++) {
                            // The same questionNum filter as above, so a chapter with zero
                            // questions gets neither a Chapter nor a UserChapterInfo row.
                            if (mCourseLineList.get(m).getCourseId().equals(mCourses.get(i).getCourseId()) && mCourseLineList.get(m).getQuestionNum() != null && !"null".equals(mCourseLineList.get(m).getQuestionNum()) && !TextUtils.isEmpty(mCourseLineList.get(m).getQuestionNum()) && Integer.parseInt(mCourseLineList.get(m).getQuestionNum()) > 0) {
                                Chapter mChapter = new Chapter();
                                mChapter.setCourseId(mCourses.get(i).getCourseId());
                                mChapter.setChapterId(mCourseLineList.get(m).getCourseLineId());
                                mChapter.setChapterName(mCourseLineList.get(m).getLineName());
                                mChapter.setKnowledgePoint(mCourseLineList.get(m).getKnowledgePoint());
                                mChapter.setUnlockPoints(mCourseLineList.get(m).getUnlockPoints());
                                mChapter.setTotalNumber(mCourseLineList.get(m).getQuestionNum());
                                mChapter.setSort(mCourseLineList.get(m).getSort());
                                chapterTransList.add(mChapter);

                                UserChapterInfo mUserChapterInfo = new UserChapterInfo();
                                mUserChapterInfo.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                mUserChapterInfo.setCourseId(mCourses.get(i).getCourseId());
                                mUserChapterInfo.setChapterId(mCourseLineList.get(m).getCourseLineId());
                                mUserChapterInfo.setState(mCourseLineList.get(m).getState());
                                mUserChapterInfo.setAlreadyPlay("0");
                                mUserChapterInfo.setAlreadyPlayRecitation("0");
                                mUserChapterInfo.setVip(mCourseLineList.get(m).getVip());
                                userChapterInfoTransList.add(mUserChapterInfo);
                            }
                        }
                    }
                    //将当前课程的所有Examination和UserExaminationTransList信息从mGetAllDataResultEntity找出来，保存到数据库
                    if (mGetAllDataResultEntity.getBody().getExamList() != null && mGetAllDataResultEntity.getBody().getExamList().size() > 0) {
                        List<GetAllDataResultEntity.BodyBean.ExamListBean> mExamList = mGetAllDataResultEntity.getBody().getExamList();
                        for (int j = 0, jLen = mExamList.size(); j < jLen; j++) {
                            // Every exam of the course is added together with a fresh per-user
                            // row.
                            if (mExamList.get(j).getCourseId().equals(mCourses.get(i).getCourseId())) {
                                Examination mExamination = new Examination();
                                mExamination.setCourseId(mCourses.get(i).getCourseId());
                                mExamination.setExamId(mExamList.get(j).getExamId());
                                mExamination.setExamName(mExamList.get(j).getExamName());
                                mExamination.setUnlockPoints(mExamList.get(j).getUnlockPoints());
                                mExamination.setExamTime(mExamList.get(j).getExamTime());
                                mExamination.setTotalScore(mExamList.get(j).getTotalScore());
                                mExamination.setTotalNumber(mExamList.get(j).getQuestionNum());
                                examinationTransList.add(mExamination);

                                UserExaminationInfo mUserExaminationInfo = new UserExaminationInfo();
                                mUserExaminationInfo.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                mUserExaminationInfo.setCourseId(mCourses.get(i).getCourseId());
                                mUserExaminationInfo.setExamId(mExamList.get(j).getExamId());
                                mUserExaminationInfo.setIsUnlock(mExamList.get(j).getIsUnlock());
                                mUserExaminationInfo.setIsStart(mExamList.get(j).getIsStart());
                                mUserExaminationInfo.setVip(mExamList.get(j).getVip());
                                mUserExaminationInfo.setTime("0");
                                mUserExaminationInfo.setAlreadyPlay("0");
                                mUserExaminationInfo.setRightNumber("0");
                                mUserExaminationInfo.setWrongNumber("0");
                                mUserExaminationInfo.setGetScore("0");
                                userExaminationInfoTransList.add(mUserExaminationInfo);
                            }
                        }
                    }
                }
            }

            // Each list is saved in turn on this task's thread (run, not start), after the deletes
            // above, so the rows exist before onPostExecute announces success.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Each save is skipped for an empty list; the order is courses, chapters,
                    // chapter info, exams, exam info, then the two answer-note lists.
                    if (courseTransList.size() > 0) {
                        LitePal.saveAll(courseTransList);
                    }
                }
            }.run();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    if (chapterTransList.size() > 0) {
                        LitePal.saveAll(chapterTransList);
                    }
                }
            }.run();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    if (userChapterInfoTransList.size() > 0) {
                        LitePal.saveAll(userChapterInfoTransList);
                    }
                }
            }.run();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    if (examinationTransList.size() > 0) {
                        LitePal.saveAll(examinationTransList);
                    }
                }
            }.run();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    if (userExaminationInfoTransList.size() > 0) {
                        LitePal.saveAll(userExaminationInfoTransList);
                    }
                }
            }.run();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    if (userChapterAnswerNotesTransList.size() > 0) {
                        LitePal.saveAll(userChapterAnswerNotesTransList);
                    }
                }
            }.run();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    if (userExamAnswerNotesTransList.size() > 0) {
                        LitePal.saveAll(userExamAnswerNotesTransList);
                    }
                }
            }.run();
            // The reply is returned only to reach onPostExecute, which does not read it.
            return mGetAllDataResultEntity;
        }

        /**
         * Runs on the main thread after every save has finished, closing the dialog opened by the
         * sync click and showing the success toast.
         */
        @Override
        protected void onPostExecute(GetAllDataResultEntity response) {
            super.onPostExecute(response);
            dismissLoadingDialog();
            ToastUtils.show("数据同步成功");
        }
    }
}
