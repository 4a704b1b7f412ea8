/*
 * Runs the app's main screen: a three-tab host, a startup version check, and a one-time download
 * of course data into the local LitePal database. initViews builds the tabs and calls
 * getVersionInfo. A mandatory newer version goes only to updateApp. Every other successful reply
 * goes to checkDataSyn, which may show the sync dialog that starts getAllData. getAllData stores
 * the reply in mGetAllDataResultEntity, and DataSynAsyncTask reads it off the main thread to
 * rebuild each course's rows. The task then marks the user as synced and posts RefreshCourseList.
 * The update fields apkUrl, updateTitle, updateContent and mustUpdate are filled by the version
 * reply before updateApp reads them.
 */
package com.project.ideologicalpoliticalcloud.app.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseActivity;
import com.project.ideologicalpoliticalcloud.app.callback.GetAllDataCallback;
import com.project.ideologicalpoliticalcloud.app.callback.GetVersionInfoCallback;
import com.project.ideologicalpoliticalcloud.app.config.BasicParameters;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.dataBase.Chapter;
import com.project.ideologicalpoliticalcloud.app.dataBase.ChapterQuestionBank;
import com.project.ideologicalpoliticalcloud.app.dataBase.ChapterQuestionBankOption;
import com.project.ideologicalpoliticalcloud.app.dataBase.Course;
import com.project.ideologicalpoliticalcloud.app.dataBase.ExamLineQuestionBank;
import com.project.ideologicalpoliticalcloud.app.dataBase.ExamLineQuestionBankOption;
import com.project.ideologicalpoliticalcloud.app.dataBase.Examination;
import com.project.ideologicalpoliticalcloud.app.dataBase.User;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserChapterAnswerNotes;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserChapterInfo;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserExamAnswerNotes;
import com.project.ideologicalpoliticalcloud.app.dataBase.UserExaminationInfo;
import com.project.ideologicalpoliticalcloud.app.event.RefreshCourseList;
import com.project.ideologicalpoliticalcloud.app.fragment.MeFragment;
import com.project.ideologicalpoliticalcloud.app.fragment.NewsFragment;
import com.project.ideologicalpoliticalcloud.app.fragment.QuestionBankFragment;
import com.project.ideologicalpoliticalcloud.app.requestEntity.GetAllDataRequestEntity;
import com.project.ideologicalpoliticalcloud.app.requestEntity.GetVersionInfoRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetAllDataResultEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetVersionInfoResultEntity;
import com.project.ideologicalpoliticalcloud.app.utils.LogUtils;
import com.project.ideologicalpoliticalcloud.app.utils.PackageUtils;
import com.project.ideologicalpoliticalcloud.app.view.rxDialog.RxDialogDataSyn;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import listener.OnBtnClickListener;
import listener.OnInitUiListener;
import listener.UpdateDownloadListener;

import model.UiConfig;
import model.UpdateConfig;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.litepal.LitePal;

import update.UpdateAppUtils;

/**
 * Main screen that owns the bottom tabs, the version check, the data-sync flow and the back-key
 * exit rule; the shared fields below carry state between these asynchronous steps.
 */
public class MainActivity extends AbstractIdeologicalPoliticalCloudBaseActivity {
    /**
     * Fragment class for each tab. This array and the three arrays below are parallel, so index i
     * describes the same tab in all four; initViews loops over tabStringArray.length, so all four
     * must keep the same length and order.
     */
    private Class[] tabFragmentArray = {QuestionBankFragment.class, NewsFragment.class,
            MeFragment.class};
    /**
     * Title string resources, one per tab; also used as the tab tag passed to newTabSpec.
     */
    private int[] tabStringArray = {R.string.str_question_bank, R.string.str_news,
            R.string.str_me};
    /**
     * Icon used for a tab when it is not selected, applied by initViews and TabOnClickListener.
     */
    private int[] tabImageNormalArray = {R.mipmap.question_bank_normal, R.mipmap.news_normal,
            R.mipmap.me_normal};
    /**
     * Icon used for the selected tab; the entry at tabIndex is chosen when the tabs are first
     * built.
     */
    private int[] tabImageSelectedArray = {R.mipmap.question_bank_selected, R.mipmap.news_selected,
            R.mipmap.me_selected};
    /**
     * Tab host found in initViews; showDot and hideDot reach into its tab widget, so they must
     * only be called after initViews.
     */
    private FragmentTabHost actMainTabHost;
    private FrameLayout actMainLayoutFrame;
    /**
     * Tab selected on start. It is read only in initViews and is not updated when the user
     * switches tabs.
     */
    private int tabIndex = 0;
    /**
     * Inflater used by getTabItemView; it is set in initViews before the first tab view is built.
     */
    private LayoutInflater layoutInflater;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first back press is always more than 2000 ms after it.
     */
    private long mExitTime;
    /**
     * 更新相关参数
     */
    private String apkUrl = "";
    /**
     * Dialog title built from the version reply; it is only meaningful after getVersionInfo has
     * found a newer version.
     */
    private String updateTitle = "";
    /**
     * Release notes from the version reply, passed to the update dialog as its content.
     */
    private String updateContent = "";
    /**
     * Whether the found version must be installed; the initial true is always overwritten before
     * it is read in getVersionInfo.
     */
    private boolean mustUpdate = true;
    /**
     * Activity context, assigned in getLayoutId; later reads in the version callback and in
     * showDataSynDialog rely on that having happened first.
     */
    private Context mContext;
    /**
     * Close icon of the sync dialog, replaced each time showDataSynDialog builds a new dialog.
     */
    private ImageView ivClose;
    /**
     * Title and confirm views of the current sync dialog, fetched from the dialog rather than from
     * this activity's layout.
     */
    private TextView tvDialogTitle, tvDialogContinue;
    /**
     * Last reply from getAllData. It is assigned before the code is checked, so it can hold an
     * error reply. DataSynAsyncTask reads it instead of taking a parameter, so it must be set
     * before the task is executed.
     */
    public GetAllDataResultEntity mGetAllDataResultEntity;

    /**
     * Gives the base class this screen's layout and, as a side effect, sets mContext.
     */
    @Override
    public int getLayoutId() {
        mContext = this;
        return R.layout.activity_main;
    }

    /**
     * Builds the tab bar, marks the start tab, makes sure the APK download folder exists and then
     * starts the version check.
     */
    @Override
    public void initViews() {
        actMainTabHost = findView(R.id.act_main_tab_host);
        actMainLayoutFrame = findView(R.id.act_main_layout_frame);
        layoutInflater = LayoutInflater.from(this);
        // Binds the tab host to the fragment manager and to the container that will hold each
        // tab's fragment; tabs cannot be added before this call.
        actMainTabHost.setup(this, getSupportFragmentManager(), R.id.act_main_layout_content);
        // Removes the divider drawn between tab indicators.
        actMainTabHost.getTabWidget().setDividerDrawable(null);
        int count = tabStringArray.length;
        // Adds one tab per entry. For example, with tabIndex 0 the first tab gets the selected
        // icon and tabs 1 and 2 get the normal icon.
        for (int i = 0; i < count; i++) {
            TabHost.TabSpec tabSpec;
            if (i == tabIndex) {
                tabSpec = actMainTabHost.newTabSpec(getString(tabStringArray[i]))
                        .setIndicator(getTabItemView(tabImageSelectedArray[i], tabStringArray[i]));
            } else {
                tabSpec = actMainTabHost.newTabSpec(getString(tabStringArray[i]))
                        .setIndicator(getTabItemView(tabImageNormalArray[i], tabStringArray[i]));
            }
            // Registers the fragment class for this tab; no arguments bundle is passed.
            actMainTabHost.addTab(tabSpec, tabFragmentArray[i], null);
            // Each tab view gets its own click listener, so the icon and title colours are updated
            // along with the current tab.
            actMainTabHost.getTabWidget().getChildTabViewAt(i).setOnClickListener(new TabOnClickListener(actMainTabHost, i));
        }
        // The loop set only the selected icon, so the start tab's title colour is set here
        // separately.
        TextView textView = actMainTabHost.getTabWidget().getChildAt(tabIndex).
                findViewById(R.id.t_menu_title);
        textView.setTextColor(textView.getResources().getColor(R.color.color_app_main));
        actMainTabHost.setCurrentTab(tabIndex);
        // Creates the external storage folder that updateApp later uses as the APK save path;
        // mkdirs also creates any missing parent folders.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + BasicParameters.APK_FILE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Starts the request chain; every later step (update dialog or sync check) follows from
        // its callback.
        getVersionInfo();
    }

    /**
     * Left empty: the first data load on this screen is started from initViews instead.
     */
    @Override
    public void initData() {

    }

    @Override
    public void registerListener() {

    }

    @Override
    public void viewsClick(View view) {

    }

    /**
     * Asks the server for the newest Android release, then decides between the update dialog and
     * the data-sync check. The request body is JSON with the platform "android", and the logged-in
     * user's id and token go in the appId and token headers.
     */
    private void getVersionInfo() {
        //先删除已下载的apk安装包
        UpdateAppUtils.getInstance().deleteInstalledApk();
        // Posts a JSON body and parses the reply through GetVersionInfoCallback into
        // GetVersionInfoResultEntity.
        OkHttpUtils.postString().url("https://api.edu-cloud.example/cloud-api/app/version/latestEdition")
                .content(new Gson().toJson(new GetVersionInfoRequestEntity("android")))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new GetVersionInfoCallback() {
                    // A failed request only shows a toast; checkDataSyn is not reached, so the
                    // sync dialog does not appear on this run.
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtils.show("请求失败");
                    }

                    @Override
                    public void onResponse(GetVersionInfoResultEntity getVersionInfoResultEntity, int i) {
                        // Code "0" is the success case; any other code goes to the later branches.
                        if ("0".equals(getVersionInfoResultEntity.getCode())) {
                            // Both a version code and a non-empty download url are needed to offer
                            // an update; without them the flow falls through to the sync check.
                            if (getVersionInfoResultEntity.getBody().getVerCode() != null
                                    && getVersionInfoResultEntity.getBody().getUrl() != null
                                    && !TextUtils.isEmpty(getVersionInfoResultEntity.getBody().getUrl())) {
                                // The server version code must be a decimal integer string for
                                // parseInt. For example, a server code of "12" against an
                                // installed code of 11 takes the update path, while "11" against
                                // 11 goes to the sync check.
                                if (Integer.parseInt(getVersionInfoResultEntity.getBody().getVerCode()) > PackageUtils.getVersionCode(mContext)) {
                                    // Store the reply in fields because updateApp reads the url,
                                    // title and content from these fields rather than from
                                    // parameters.
                                    apkUrl = getVersionInfoResultEntity.getBody().getUrl();
                                    updateContent = getVersionInfoResultEntity.getBody().getVerexPlain();
                                    // The title is a fixed prefix, a line break and the server's
                                    // version name.
                                    updateTitle = "发现新版本" + "\n" + getVersionInfoResultEntity.getBody().getVerName();
                                    // Only the exact string "Y" makes the update mandatory; null,
                                    // "N" or any other value makes it optional.
                                    if ("Y".equals(getVersionInfoResultEntity.getBody().getMustUpdate())) {
                                        mustUpdate = true;
                                    } else {
                                        mustUpdate = false;
                                    }
                                    // A mandatory update goes straight to the update dialog and
                                    // skips the sync check. An optional newer version shows no
                                    // update dialog at all and goes to the sync check.
                                    if (mustUpdate) {
                                        updateApp(getVersionInfoResultEntity.getBody().getVerCode());
                                    } else {
                                        //非强制更新
                                        checkDataSyn();
                                    }
                                } else {
                                    //本地版本号不小于库里最新版本号
                                    checkDataSyn();
                                }
                            } else {
                                //没有可用的版本信息
                                checkDataSyn();
                            }
                        } else if ("102".equals(getVersionInfoResultEntity.getCode())
                                | "103".equals(getVersionInfoResultEntity.getCode())
                                | "105".equals(getVersionInfoResultEntity.getCode())) {
                            // Codes 102, 103 and 105 share one path: the server message is shown
                            // and signOutAbnormal is called. Other non-zero codes only show the
                            // message.
                            ToastUtils.show(getVersionInfoResultEntity.getMsg());
                            signOutAbnormal();//异常登出
                        } else {
                            //异常
                            ToastUtils.show(getVersionInfoResultEntity.getMsg());
                        }
                    }
                });
    }

    /**
     * 更新app版本
     */
    private void updateApp(String verCode) {
        // Uses the custom dialog layout, whose cancel button is relabelled in onInitUpdateUi
        // below.
        UiConfig uiConfig = new UiConfig();
        uiConfig.setUiType("CUSTOM");
        uiConfig.setCustomLayoutId(R.layout.view_update_dialog);
        UpdateConfig updateConfig = new UpdateConfig();
        // Turns on the update library's Wi-Fi check and MD5 check options for this download.
        updateConfig.setCheckWifi(true);
        updateConfig.setNeedCheckMd5(true);
        updateConfig.setNotifyImgRes(R.mipmap.icon_app_main);
        // The file name joins the version code and the current time in milliseconds, so each
        // attempt gets a distinct name. For example, verCode "12" at time 123456 gives
        // ideological_political_cloud_12_123456.
        updateConfig.setApkSaveName("ideological_political_cloud_" + verCode + "_" + System.currentTimeMillis());
        // Same folder that initViews creates.
        updateConfig.setApkSavePath(Environment.getExternalStorageDirectory().getPath() + BasicParameters.APK_FILE_PATH);
        // apkUrl, updateTitle and updateContent must already have been filled by getVersionInfo,
        // because the builder reads them at this point.
        UpdateAppUtils
                .getInstance()
                .apkUrl(apkUrl)
                .updateTitle(updateTitle)
                .updateContent(updateContent)
                .uiConfig(uiConfig)
                .updateConfig(updateConfig)
                .setUpdateDownloadListener(new UpdateDownloadListener() {
                    // The download callbacks are empty; progress and errors are left to the
                    // library's own UI.
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onDownload(int progress) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(@NotNull Throwable e) {

                    }
                })
                .setOnInitUiListener(new OnInitUiListener() {
                    // Runs when the library builds the custom dialog; it replaces the cancel
                    // button's text with this app's cancel string.
                    @Override
                    public void onInitUpdateUi(@Nullable View view, @NotNull UpdateConfig updateConfig, @NotNull UiConfig uiConfig) {
                        //更改取消按钮文字
                        TextView tvUpdateCancel = view.findViewById(R.id.btn_update_cancel);
                        tvUpdateCancel.setText(getString(R.string.cancel));
                    }
                })
                .setCancelBtnClickListener(new OnBtnClickListener() {
                    @Override
                    public boolean onClick() {
                        // This path is reached only for mandatory updates, so declining closes
                        // this screen.
                        finish();
                        return false;
                    }
                })
                .update();
    }

    //检查是否要进行数据同步
    private void checkDataSyn() {
        // Reads the local User row for the logged-in user. If no row exists, nothing is shown.
        List<User> userList = LitePal.where("userId = ? ", IdeologicalPoliticalCloudField.user.getUserId()).find(User.class);
        if (userList != null && userList.size() > 0) {
            // The flag must be non-null, non-empty and not the literal text "null" to be checked
            // further. Any of those three cases shows the sync dialog.
            if (userList.get(0).getHasSynData() != null && !TextUtils.isEmpty(userList.get(0).getHasSynData()) && !"null".equals(userList.get(0).getHasSynData())) {
                // Only "Y" means the data is already synced; any other stored value, such as "N",
                // shows the sync dialog.
                if ("Y".equals(userList.get(0).getHasSynData())) {
                    //已同步数据，不需要进行数据同步
                    LogUtils.d("do not need syn data");
                } else {
                    showDataSynDialog();
                }
            } else {
                showDataSynDialog();
            }
        }
    }

    /**
     * Builds a new sync prompt on each call and keeps its views in fields, so the fields always
     * point to the latest dialog.
     */
    private void showDataSynDialog() {
        RxDialogDataSyn rxDialogDataSyn = new RxDialogDataSyn(mContext);
        ivClose = rxDialogDataSyn.getIvClose();
        tvDialogTitle = rxDialogDataSyn.getTvTitle();
        tvDialogContinue = rxDialogDataSyn.getTvContinue();
        tvDialogTitle.setText("首次进入，请先同步数据");
        tvDialogContinue.setText("立即同步");
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog. The user's sync flag stays unset, so the
                // prompt comes back the next time checkDataSyn runs.
                rxDialogDataSyn.cancel();
            }
        });

        tvDialogContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogDataSyn.cancel();
                // An empty list is sent, so the request carries no per-course entries.
                List<GetAllDataRequestEntity.ListBean> listBeans = new ArrayList<>();
                // getAllData returns at once; every branch of its reply handling, including the
                // background task's onPostExecute, dismisses the loading dialog shown on the next
                // line.
                getAllData(listBeans);
                showLoadingDialog("数据同步中，请稍后...");
            }
        });
        // The dialog can only be left through the close icon or the confirm button.
        rxDialogDataSyn.setCanceledOnTouchOutside(false);
        rxDialogDataSyn.show();
    }

    /**
     * Fetches the full course, chapter and exam lists and either starts DataSynAsyncTask or
     * handles the empty and error cases here. It uses the same headers as the version request.
     */
    private void getAllData(List<GetAllDataRequestEntity.ListBean> listBeans) {
        OkHttpUtils.postString().url("https://api.edu-cloud.example/cloud-api/app/course/allList")
                .content(new Gson().toJson(new GetAllDataRequestEntity(listBeans)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new GetAllDataCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failure: dismiss the loading dialog that showDataSynDialog
                        // opened and show the request-failed toast.
                        dismissLoadingDialog();
                        ToastUtils.show(R.string.str_request_failed);//请求失败
                    }

                    @Override
                    public void onResponse(GetAllDataResultEntity response, int id) {
                        // Saved before any checks, because DataSynAsyncTask reads this field
                        // instead of getting the reply passed in.
                        mGetAllDataResultEntity = response;
                        // A null body on success only dismisses the loading dialog, with no toast
                        // and without setting the sync flag.
                        if ("0".equals(response.getCode())) {
                            //请求成功
                            if (response.getBody() != null) {
                                //body数据不是空
                                if (response.getBody().getCourseList() != null && response.getBody().getCourseList().size() > 0) {
                                    //有数据可以同步
                                    new DataSynAsyncTask().execute();
                                } else {
                                    //没有数据可以同步
                                    List<User> userList = LitePal.where("userId = ? ", IdeologicalPoliticalCloudField.user.getUserId()).find(User.class);
                                    // With no courses to sync the user is still marked as synced,
                                    // so checkDataSyn will not prompt again. The flag is only
                                    // written if the local User row exists.
                                    if (userList != null && userList.size() > 0) {
                                        // A fresh User holding only the flag is used with
                                        // updateAll, which writes it to the rows matching the user
                                        // id.
                                        User user = new User();
                                        user.setHasSynData("Y");
                                        user.updateAll("userId = ?", IdeologicalPoliticalCloudField.user.getUserId());
                                    }
                                    dismissLoadingDialog();
                                    ToastUtils.show("暂无可同步数据");
                                    // The refresh event is posted 2000 ms later on a Handler bound
                                    // to the calling thread's looper, after the toast has been
                                    // shown.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            EventBus.getDefault().post(new RefreshCourseList());
                                        }
                                    }, 2000);
                                }
                            } else {
                                //body是空
                                dismissLoadingDialog();
                            }
                        } else if ("102".equals(response.getCode())
                                | "103".equals(response.getCode())
                                | "105".equals(response.getCode())) {
                            // Same handling as in getVersionInfo for codes 102, 103 and 105, with
                            // the loading dialog dismissed first.
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();//异常登出
                        } else if ("108".equals(response.getCode())) {
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                            getAppVersionInfo();//获取版本信息
                        } else {
                            //异常
                            dismissLoadingDialog();
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    /**
     * Rebuilds the local tables course by course from mGetAllDataResultEntity. For each server
     * course there are three cases. If the course is not stored locally, it is inserted fresh. If
     * both versions exist and the server version is higher, or if either version is empty, all
     * rows for the course are deleted and reinserted. If both versions exist and the server
     * version is not higher, only the user rows missing locally are added. New rows are collected
     * in lists and saved after the loop.
     */
    public class DataSynAsyncTask extends AsyncTask<Void, Void, GetAllDataResultEntity> {
        @Override
        protected GetAllDataResultEntity doInBackground(Void... voids) {
            // Works from the shared field, so this reads whatever getAllData stored most recently.
            GetAllDataResultEntity resultEntity = mGetAllDataResultEntity;
            //课程集合
            List<Course> courseTransList = new ArrayList<>();
            //章集合
            List<Chapter> chapterTransList = new ArrayList<>();
            //用户章数据集合
            List<UserChapterInfo> userChapterInfoTransList = new ArrayList<>();
            //考试集合
            List<Examination> examinationTransList = new ArrayList<>();
            //用户考试数据集合
            List<UserExaminationInfo> userExaminationInfoTransList = new ArrayList<>();
            //用户章答题记录集合
            List<UserChapterAnswerNotes> userChapterAnswerNotesTransList = new ArrayList<>();
            //用户考试答题记录集合
            List<UserExamAnswerNotes> userExamAnswerNotesTransList = new ArrayList<>();
            //获取服务器返回来的courseList
            List<GetAllDataResultEntity.BodyBean.CourseListBean> courseListBeanList = resultEntity.getBody().getCourseList();
            // Chapter and exam lists cover all courses and are filtered by course id inside each
            // iteration, so the work grows with courses times chapters plus courses times exams.
            int courseListBeanListCount = courseListBeanList.size();
            for (int i = 0; i < courseListBeanListCount; i++) {
                // Finds the stored course for this school and course id; the list is never
                // filtered by user.
                List<Course> courseList = LitePal.where("schoolId = ? and courseId = ? ", IdeologicalPoliticalCloudField.user.getSchoolId(), courseListBeanList.get(i).getCourseId()).find(Course.class);
                if (courseList != null && courseList.size() > 0) {
                    //判断是否有版本号
                    if (!TextUtils.isEmpty(courseList.get(0).getVersion()) && !TextUtils.isEmpty(courseListBeanList.get(i).getQuestionVersion())) {
                        //本地已经存有版本号，则比较版本号
                        if (Integer.parseInt(courseListBeanList.get(i).getQuestionVersion()) > Integer.parseInt(courseList.get(0).getVersion())) {
                            //清除所有与当前课程相关的缓存信息
                            LitePal.deleteAll(Course.class, "schoolId = ? and courseId = ? ", IdeologicalPoliticalCloudField.user.getSchoolId(), courseListBeanList.get(i).getCourseId());
                            LitePal.deleteAll(Chapter.class, "courseId = ? ", courseListBeanList.get(i).getCourseId());
                            LitePal.deleteAll(UserChapterInfo.class, "courseId = ?  and userId = ?", courseListBeanList.get(i).getCourseId(), IdeologicalPoliticalCloudField.user.getUserId());
                            LitePal.deleteAll(ChapterQuestionBank.class, "courseId = ? ", courseListBeanList.get(i).getCourseId());
                            LitePal.deleteAll(ChapterQuestionBankOption.class, "courseId = ? ", courseListBeanList.get(i).getCourseId());
                            LitePal.deleteAll(Examination.class, "courseId = ? ", courseListBeanList.get(i).getCourseId());
                            LitePal.deleteAll(UserExaminationInfo.class, "courseId = ?  and userId = ?", courseListBeanList.get(i).getCourseId(), IdeologicalPoliticalCloudField.user.getUserId());
                            LitePal.deleteAll(ExamLineQuestionBank.class, "courseId = ? ", courseListBeanList.get(i).getCourseId());
                            LitePal.deleteAll(ExamLineQuestionBankOption.class, "courseId = ? ", courseListBeanList.get(i).getCourseId());
                            LitePal.deleteAll(UserChapterAnswerNotes.class, "courseId = ?  and userId = ?", courseListBeanList.get(i).getCourseId(), IdeologicalPoliticalCloudField.user.getUserId());
                            LitePal.deleteAll(UserExamAnswerNotes.class, "courseId = ?  and userId = ?", courseListBeanList.get(i).getCourseId(), IdeologicalPoliticalCloudField.user.getUserId());
                            //重新缓存课程数据
                            Course course = new Course();
                            course.setSchoolId(IdeologicalPoliticalCloudField.user.getSchoolId());
                            course.setCourseId(courseListBeanList.get(i).getCourseId());
                            course.setCourseName(courseListBeanList.get(i).getCourseName());
                            course.setVersion(courseListBeanList.get(i).getQuestionVersion());
                            courseTransList.add(course);
                            //获取服务器返回来的courseLineList
                            if (resultEntity.getBody().getCourseLineList() != null && resultEntity.getBody().getCourseLineList().size() > 0) {
                                List<GetAllDataResultEntity.BodyBean.CourseLineListBean> courseLineListBeanList = resultEntity.getBody().getCourseLineList();
                                int courseLineListBeanListCount = courseLineListBeanList.size();
                                for (int j = 0; j < courseLineListBeanListCount; j++) {
                                    //判断是否是同一课程，是否有数据
                                    if (courseLineListBeanList.get(j).getCourseId().equals(courseListBeanList.get(i).getCourseId())
                                            && (courseLineListBeanList.get(j).getQuestionNum() != null
                                            && !"null".equals(courseLineListBeanList.get(j).getQuestionNum())
                                            && !TextUtils.isEmpty(courseLineListBeanList.get(j).getQuestionNum())
                                            && Integer.parseInt(courseLineListBeanList.get(j).getQuestionNum()) > 0)) {
                                        //章存库
                                        Chapter chapter = new Chapter();
                                        chapter.setCourseId(courseListBeanList.get(i).getCourseId());
                                        chapter.setChapterId(courseLineListBeanList.get(j).getCourseLineId());
                                        chapter.setChapterName(courseLineListBeanList.get(j).getLineName());
                                        chapter.setKnowledgePoint(courseLineListBeanList.get(j).getKnowledgePoint());
                                        chapter.setUnlockPoints(courseLineListBeanList.get(j).getUnlockPoints());
                                        chapter.setTotalNumber(courseLineListBeanList.get(j).getQuestionNum());
                                        // A new chapter starts with its own sync flag at "N".
                                        chapter.setHasSynData("N");
                                        chapter.setSort(courseLineListBeanList.get(j).getSort());
                                        chapterTransList.add(chapter);
                                        //用户章数据存库
                                        UserChapterInfo userChapterInfo = new UserChapterInfo();
                                        userChapterInfo.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                        userChapterInfo.setCourseId(courseListBeanList.get(i).getCourseId());
                                        userChapterInfo.setChapterId(courseLineListBeanList.get(j).getCourseLineId());
                                        userChapterInfo.setState(courseLineListBeanList.get(j).getState());
                                        userChapterInfo.setAlreadyPlay("0");
                                        userChapterInfo.setAlreadyPlayRecitation("0");
                                        userChapterInfo.setVip(courseLineListBeanList.get(j).getVip());
                                        userChapterInfoTransList.add(userChapterInfo);
                                    }
                                }
                            }
                            //获取服务器返回来的examList
                            if (resultEntity.getBody().getExamList() != null && resultEntity.getBody().getExamList().size() > 0) {
                                List<GetAllDataResultEntity.BodyBean.ExamListBean> examListBeanList = resultEntity.getBody().getExamList();
                                int examListBeanCount = examListBeanList.size();
                                for (int j = 0; j < examListBeanCount; j++) {
                                    //判断是否是同一课程的考试
                                    if (examListBeanList.get(j).getCourseId().equals(courseListBeanList.get(i).getCourseId())) {
                                        //考试存库
                                        Examination examination = new Examination();
                                        examination.setCourseId(courseListBeanList.get(i).getCourseId());
                                        examination.setExamId(examListBeanList.get(j).getExamId());
                                        examination.setExamName(examListBeanList.get(j).getExamName());
                                        examination.setUnlockPoints(examListBeanList.get(j).getUnlockPoints());
                                        examination.setExamTime(examListBeanList.get(j).getExamTime());
                                        examination.setTotalScore(examListBeanList.get(j).getTotalScore());
                                        examination.setTotalNumber(examListBeanList.get(j).getQuestionNum());
                                        examination.setHasSynData("N");
                                        examinationTransList.add(examination);
                                        //用户考试数据存库
                                        UserExaminationInfo userExaminationInfo = new UserExaminationInfo();
                                        userExaminationInfo.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                        userExaminationInfo.setCourseId(courseListBeanList.get(i).getCourseId());
                                        userExaminationInfo.setExamId(examListBeanList.get(j).getExamId());
                                        userExaminationInfo.setIsUnlock(examListBeanList.get(j).getIsUnlock());
                                        userExaminationInfo.setIsStart(examListBeanList.get(j).getIsStart());
                                        userExaminationInfo.setVip(examListBeanList.get(j).getVip());
                                        // Progress fields for a new exam row (time, plays, right
                                        // and wrong counts, score) all start at "0".
                                        userExaminationInfo.setTime("0");
                                        userExaminationInfo.setAlreadyPlay("0");
                                        userExaminationInfo.setRightNumber("0");
                                        userExaminationInfo.setWrongNumber("0");
                                        userExaminationInfo.setGetScore("0");
                                        userExaminationInfoTransList.add(userExaminationInfo);
                                    }
                                }
                            }
                        } else {
                            //相等或小于，只需要缓存新的章和考试数据（需要校验是否存在）
                            //获取服务器返回来的courseLineList
                            if (resultEntity.getBody().getCourseLineList() != null && resultEntity.getBody().getCourseLineList().size() > 0) {
                                List<GetAllDataResultEntity.BodyBean.CourseLineListBean> courseLineListBeanList = resultEntity.getBody().getCourseLineList();
                                int courseLineListBeanListCount = courseLineListBeanList.size();
                                for (int j = 0; j < courseLineListBeanListCount; j++) {
                                    //判断是否是同一课程，是否有数据
                                    if (courseLineListBeanList.get(j).getCourseId().equals(courseListBeanList.get(i).getCourseId())
                                            && (courseLineListBeanList.get(j).getQuestionNum() != null
                                            && !"null".equals(courseLineListBeanList.get(j).getQuestionNum())
                                            && !TextUtils.isEmpty(courseLineListBeanList.get(j).getQuestionNum())
                                            && Integer.parseInt(courseLineListBeanList.get(j).getQuestionNum()) > 0)) {
                                        //判断本地数据库是否存在相同的章id
                                        List<UserChapterInfo> userChapterInfoList = LitePal.where("userId = ? and courseId = ? and chapterId = ? ", IdeologicalPoliticalCloudField.user.getUserId(), courseListBeanList.get(i).getCourseId(), courseLineListBeanList.get(j).getCourseLineId()).find(UserChapterInfo.class);
                                        // A row is added only when the query returns an empty
                                        // list; any existing row, even a duplicate, is left
                                        // untouched.
                                        if (userChapterInfoList != null && userChapterInfoList.size() == 0) {
                                            //章存库
                                            UserChapterInfo userChapterInfo = new UserChapterInfo();
                                            userChapterInfo.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                            userChapterInfo.setCourseId(courseListBeanList.get(i).getCourseId());
                                            userChapterInfo.setChapterId(courseLineListBeanList.get(j).getCourseLineId());
                                            userChapterInfo.setState(courseLineListBeanList.get(j).getState());
                                            userChapterInfo.setAlreadyPlay("0");
                                            userChapterInfo.setAlreadyPlayRecitation("0");
                                            userChapterInfo.setVip(courseLineListBeanList.get(j).getVip());
                                            userChapterInfoTransList.add(userChapterInfo);
                                        }
                                    }
                                }
                            }
                            //获取服务器返回来的examList
                            if (resultEntity.getBody().getExamList() != null && resultEntity.getBody().getExamList().size() > 0) {
                                List<GetAllDataResultEntity.BodyBean.ExamListBean> examListBeanList = resultEntity.getBody().getExamList();
                                int examListBeanCount = examListBeanList.size();
                                for (int j = 0; j < examListBeanCount; j++) {
                                    //判断是否是同一课程的考试
                                    if (examListBeanList.get(j).getCourseId().equals(courseListBeanList.get(i).getCourseId())) {
                                        //判断本地数据库是否存在相同的考试id
                                        List<UserExaminationInfo> userExaminationInfoList = LitePal.where("userId = ? and courseId = ? and examId = ? ", IdeologicalPoliticalCloudField.user.getUserId(), courseListBeanList.get(i).getCourseId(), examListBeanList.get(j).getExamId()).find(UserExaminationInfo.class);
                                        if (userExaminationInfoList != null && userExaminationInfoList.size() == 0) {
                                            //用户考试数据存库
                                            UserExaminationInfo userExaminationInfo = new UserExaminationInfo();
                                            userExaminationInfo.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                            userExaminationInfo.setCourseId(courseListBeanList.get(i).getCourseId());
                                            userExaminationInfo.setExamId(examListBeanList.get(j).getExamId());
                                            userExaminationInfo.setIsUnlock(examListBeanList.get(j).getIsUnlock());
                                            userExaminationInfo.setIsStart(examListBeanList.get(j).getIsStart());
                                            userExaminationInfo.setVip(examListBeanList.get(j).getVip());
                                            userExaminationInfo.setTime("0");
                                            userExaminationInfo.setAlreadyPlay("0");
                                            userExaminationInfo.setRightNumber("0");
                                            userExaminationInfo.setWrongNumber("0");
                                            userExaminationInfo.setGetScore("0");
                                            userExaminationInfoTransList.add(userExaminationInfo);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        //不进行版本校验，清空原来的数据

                        //清除所有与当前课程相关的缓存信息
                        LitePal.deleteAll(Course.class, "schoolId = ? and courseId = ? ", IdeologicalPoliticalCloudField.user.getSchoolId(), courseListBeanList.get(i).getCourseId());
                        LitePal.deleteAll(Chapter.class, "courseId = ? ", courseListBeanList.get(i).getCourseId());
                        LitePal.deleteAll(UserChapterInfo.class, "courseId = ?  and userId = ?", courseListBeanList.get(i).getCourseId(), IdeologicalPoliticalCloudField.user.getUserId());
                        LitePal.deleteAll(ChapterQuestionBank.class, "courseId = ? ", courseListBeanList.get(i).getCourseId());
                        LitePal.deleteAll(ChapterQuestionBankOption.class, "courseId = ? ", courseListBeanList.get(i).getCourseId());
                        LitePal.deleteAll(Examination.class, "courseId = ? ", courseListBeanList.get(i).getCourseId());
                        LitePal.deleteAll(UserExaminationInfo.class, "courseId = ?  and userId = ?", courseListBeanList.get(i).getCourseId(), IdeologicalPoliticalCloudField.user.getUserId());
                        LitePal.deleteAll(ExamLineQuestionBank.class, "courseId = ? ", courseListBeanList.get(i).getCourseId());
                        LitePal.deleteAll(ExamLineQuestionBankOption.class, "courseId = ? ", courseListBeanList.get(i).getCourseId());
                        LitePal.deleteAll(UserChapterAnswerNotes.class, "courseId = ?  and userId = ?", courseListBeanList.get(i).getCourseId(), IdeologicalPoliticalCloudField.user.getUserId());
                        LitePal.deleteAll(UserExamAnswerNotes.class, "courseId = ?  and userId = ?", courseListBeanList.get(i).getCourseId(), IdeologicalPoliticalCloudField.user.getUserId());
                        //重新缓存课程数据
                        Course course = new Course();
                        course.setSchoolId(IdeologicalPoliticalCloudField.user.getSchoolId());
                        course.setCourseId(courseListBeanList.get(i).getCourseId());
                        course.setCourseName(courseListBeanList.get(i).getCourseName());
                        course.setVersion(courseListBeanList.get(i).getQuestionVersion());
                        courseTransList.add(course);
                        //获取服务器返回来的courseLineList
                        if (resultEntity.getBody().getCourseLineList() != null && resultEntity.getBody().getCourseLineList().size() > 0) {
                            List<GetAllDataResultEntity.BodyBean.CourseLineListBean> courseLineListBeanList = resultEntity.getBody().getCourseLineList();
                            int courseLineListBeanListCount = courseLineListBeanList.size();
                            for (int j = 0; j < courseLineListBeanListCount; j++) {
                                //判断是否是同一课程，是否有数据
                                if (courseLineListBeanList.get(j).getCourseId().equals(courseListBeanList.get(i).getCourseId())
                                        && (courseLineListBeanList.get(j).getQuestionNum() != null
                                        && !"null".equals(courseLineListBeanList.get(j).getQuestionNum())
                                        && !TextUtils.isEmpty(courseLineListBeanList.get(j).getQuestionNum())
                                        && Integer.parseInt(courseLineListBeanList.get(j).getQuestionNum()) > 0)) {
                                    //章存库
                                    Chapter chapter = new Chapter();
                                    chapter.setCourseId(courseListBeanList.get(i).getCourseId());
                                    chapter.setChapterId(courseLineListBeanList.get(j).getCourseLineId());
                                    chapter.setChapterName(courseLineListBeanList.get(j).getLineName());
                                    chapter.setKnowledgePoint(courseLineListBeanList.get(j).getKnowledgePoint());
                                    chapter.setUnlockPoints(courseLineListBeanList.get(j).getUnlockPoints());
                                    chapter.setTotalNumber(courseLineListBeanList.get(j).getQuestionNum());
                                    chapter.setHasSynData("N");
                                    chapter.setSort(courseLineListBeanList.get(j).getSort());
                                    chapterTransList.add(chapter);
                                    //用户章数据存库
                                    UserChapterInfo userChapterInfo = new UserChapterInfo();
                                    userChapterInfo.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                    userChapterInfo.setCourseId(courseListBeanList.get(i).getCourseId());
                                    userChapterInfo.setChapterId(courseLineListBeanList.get(j).getCourseLineId());
                                    userChapterInfo.setState(courseLineListBeanList.get(j).getState());
                                    userChapterInfo.setAlreadyPlay("0");
                                    userChapterInfo.setAlreadyPlayRecitation("0");
                                    userChapterInfo.setVip(courseLineListBeanList.get(j).getVip());
                                    userChapterInfoTransList.add(userChapterInfo);
                                }
                            }
                        }
                        //获取服务器返回来的examList
                        if (resultEntity.getBody().getExamList() != null && resultEntity.getBody().getExamList().size() > 0) {
                            List<GetAllDataResultEntity.BodyBean.ExamListBean> examListBeanList = resultEntity.getBody().getExamList();
                            int examListBeanCount = examListBeanList.size();
                            for (int j = 0; j < examListBeanCount; j++) {
                                //判断是否是同一课程的考试
                                if (examListBeanList.get(j).getCourseId().equals(courseListBeanList.get(i).getCourseId())) {
                                    //考试存库
                                    Examination examination = new Examination();
                                    examination.setCourseId(courseListBeanList.get(i).getCourseId());
                                    examination.setExamId(examListBeanList.get(j).getExamId());
                                    examination.setExamName(examListBeanList.get(j).getExamName());
                                    examination.setUnlockPoints(examListBeanList.get(j).getUnlockPoints());
                                    examination.setExamTime(examListBeanList.get(j).getExamTime());
                                    examination.setTotalScore(examListBeanList.get(j).getTotalScore());
                                    examination.setTotalNumber(examListBeanList.get(j).getQuestionNum());
                                    examination.setHasSynData("N");
                                    examinationTransList.add(examination);
                                    //用户考试数据存库
                                    UserExaminationInfo userExaminationInfo = new UserExaminationInfo();
                                    userExaminationInfo.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                    userExaminationInfo.setCourseId(courseListBeanList.get(i).getCourseId());
                                    userExaminationInfo.setExamId(examListBeanList.get(j).getExamId());
                                    userExaminationInfo.setIsUnlock(examListBeanList.get(j).getIsUnlock());
                                    userExaminationInfo.setIsStart(examListBeanList.get(j).getIsStart());
                                    userExaminationInfo.setVip(examListBeanList.get(j).getVip());
                                    userExaminationInfo.setTime("0");
                                    userExaminationInfo.setAlreadyPlay("0");
                                    userExaminationInfo.setRightNumber("0");
                                    userExaminationInfo.setWrongNumber("0");
                                    userExaminationInfo.setGetScore("0");
                                    userExaminationInfoTransList.add(userExaminationInfo);
                                }
                            }
                        }
                    }
                } else {
                    //本地没有数据，则数据库直接缓存新的课程信息，章信息，考试信息
                    Course course = new Course();
                    course.setSchoolId(IdeologicalPoliticalCloudField.user.getSchoolId());
                    course.setCourseId(courseListBeanList.get(i).getCourseId());
                    course.setCourseName(courseListBeanList.get(i).getCourseName());
                    course.setVersion(courseListBeanList.get(i).getQuestionVersion());
                    courseTransList.add(course);
                    //获取服务器返回来的courseLineList
                    if (resultEntity.getBody().getCourseLineList() != null && resultEntity.getBody().getCourseLineList().size() > 0) {
                        List<GetAllDataResultEntity.BodyBean.CourseLineListBean> courseLineListBeanList = resultEntity.getBody().getCourseLineList();
                        int courseLineListBeanListCount = courseLineListBeanList.size();
                        for (int j = 0; j < courseLineListBeanListCount; j++) {
                            //判断是否是同一课程，是否有数据
                            if (courseLineListBeanList.get(j).getCourseId().equals(courseListBeanList.get(i).getCourseId())
                                    && (courseLineListBeanList.get(j).getQuestionNum() != null
                                    && !"null".equals(courseLineListBeanList.get(j).getQuestionNum())
                                    && !TextUtils.isEmpty(courseLineListBeanList.get(j).getQuestionNum())
                                    && Integer.parseInt(courseLineListBeanList.get(j).getQuestionNum()) > 0)) {
                                //章存库
                                Chapter chapter = new Chapter();
                                chapter.setCourseId(courseListBeanList.get(i).getCourseId());
                                chapter.setChapterId(courseLineListBeanList.get(j).getCourseLineId());
                                chapter.setChapterName(courseLineListBeanList.get(j).getLineName());
                                chapter.setKnowledgePoint(courseLineListBeanList.get(j).getKnowledgePoint());
                                chapter.setUnlockPoints(courseLineListBeanList.get(j).getUnlockPoints());
                                chapter.setTotalNumber(courseLineListBeanList.get(j).getQuestionNum());
                                chapter.setHasSynData("N");
                                chapter.setSort(courseLineListBeanList.get(j).getSort());
                                chapterTransList.add(chapter);
                                //用户章数据存库
                                UserChapterInfo userChapterInfo = new UserChapterInfo();
                                userChapterInfo.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                userChapterInfo.setCourseId(courseListBeanList.get(i).getCourseId());
                                userChapterInfo.setChapterId(courseLineListBeanList.get(j).getCourseLineId());
                                userChapterInfo.setState(courseLineListBeanList.get(j).getState());
                                userChapterInfo.setAlreadyPlay("0");
                                userChapterInfo.setAlreadyPlayRecitation("0");
                                userChapterInfo.setVip(courseLineListBeanList.get(j).getVip());
                                userChapterInfoTransList.add(userChapterInfo);
                            }
                        }
                    }
                    //获取服务器返回来的examList
                    if (resultEntity.getBody().getExamList() != null && resultEntity.getBody().getExamList().size() > 0) {
                        List<GetAllDataResultEntity.BodyBean.ExamListBean> examListBeanList = resultEntity.getBody().getExamList();
                        int examListBeanCount = examListBeanList.size();
                        for (int j = 0; j < examListBeanCount; j++) {
                            //判断是否是同一课程的考试
                            if (examListBeanList.get(j).getCourseId().equals(courseListBeanList.get(i).getCourseId())) {
                                //考试存库
                                Examination examination = new Examination();
                                examination.setCourseId(courseListBeanList.get(i).getCourseId());
                                examination.setExamId(examListBeanList.get(j).getExamId());
                                examination.setExamName(examListBeanList.get(j).getExamName());
                                examination.setUnlockPoints(examListBeanList.get(j).getUnlockPoints());
                                examination.setExamTime(examListBeanList.get(j).getExamTime());
                                examination.setTotalScore(examListBeanList.get(j).getTotalScore());
                                examination.setTotalNumber(examListBeanList.get(j).getQuestionNum());
                                examination.setHasSynData("N");
                                examinationTransList.add(examination);
                                //用户考试数据存库
                                UserExaminationInfo userExaminationInfo = new UserExaminationInfo();
                                userExaminationInfo.setUserId(IdeologicalPoliticalCloudField.user.getUserId());
                                userExaminationInfo.setCourseId(courseListBeanList.get(i).getCourseId());
                                userExaminationInfo.setExamId(examListBeanList.get(j).getExamId());
                                userExaminationInfo.setIsUnlock(examListBeanList.get(j).getIsUnlock());
                                userExaminationInfo.setIsStart(examListBeanList.get(j).getIsStart());
                                userExaminationInfo.setVip(examListBeanList.get(j).getVip());
                                userExaminationInfo.setTime("0");
                                userExaminationInfo.setAlreadyPlay("0");
                                userExaminationInfo.setRightNumber("0");
                                userExaminationInfo.setWrongNumber("0");
                                userExaminationInfo.setGetScore("0");
                                userExaminationInfoTransList.add(userExaminationInfo);
                            }
                        }
                    }
                }
            }
            // Each list is written in turn on this task's thread (run, not start), so every row
            // exists before onPostExecute refreshes the course list and announces success.
            new Thread() {
                public void run() {
                    super.run();
                    // Each saveAll is skipped when its list is empty.
                    if (courseTransList.size() > 0) {
                        LitePal.saveAll(courseTransList);
                    }
                }
            }.run();
            new Thread() {
                public void run() {
                    super.run();
                    if (chapterTransList.size() > 0) {
                        LitePal.saveAll(chapterTransList);
                    }
                }
            }.run();
            new Thread() {
                public void run() {
                    super.run();
                    if (userChapterInfoTransList.size() > 0) {
                        LitePal.saveAll(userChapterInfoTransList);
                    }
                }
            }.run();
            new Thread() {
                public void run() {
                    super.run();
                    if (examinationTransList.size() > 0) {
                        LitePal.saveAll(examinationTransList);
                    }
                }
            }.run();
            new Thread() {
                public void run() {
                    super.run();
                    if (userExaminationInfoTransList.size() > 0) {
                        LitePal.saveAll(userExaminationInfoTransList);
                    }
                }
            }.run();
            new Thread() {
                public void run() {
                    super.run();
                    if (userChapterAnswerNotesTransList.size() > 0) {
                        LitePal.saveAll(userChapterAnswerNotesTransList);
                    }
                }
            }.run();
            new Thread() {
                public void run() {
                    super.run();
                    if (userExamAnswerNotesTransList.size() > 0) {
                        LitePal.saveAll(userExamAnswerNotesTransList);
                    }
                }
            }.run();
            //标识已经同步数据
            List<User> userList = LitePal.where("userId = ? ", IdeologicalPoliticalCloudField.user.getUserId()).find(User.class);
            if (userList != null && userList.size() > 0) {
                User user = new User();
                user.setHasSynData("Y");
                user.updateAll("userId = ?", IdeologicalPoliticalCloudField.user.getUserId());
            }
            // Returned only so onPostExecute receives it; onPostExecute does not read it.
            return resultEntity;
        }

        /**
         * Runs on the main thread after doInBackground. It tells subscribers to reload the course
         * list, closes the loading dialog and shows the success toast.
         */
        @Override
        protected void onPostExecute(GetAllDataResultEntity resultEntity) {
            super.onPostExecute(resultEntity);
            EventBus.getDefault().post(new RefreshCourseList());
            dismissLoadingDialog();
            ToastUtils.show("数据同步成功");
        }
    }

    /**
     * 得到tabHost的item的视图对象
     */
    public View getTabItemView(int drawableID, int resId) {
        View view = layoutInflater.inflate(R.layout.item_main_menu_tab, null);
        ImageView imageView = view.findViewById(R.id.i_menu_image);
        TextView title = view.findViewById(R.id.t_menu_title);
        imageView.setImageResource(drawableID);
        title.setText(getString(resId));
        return view;
    }

    /**
     * 设置某一个页面显示红点
     */
    public void showDot(int tabWidgetIndex) {
        // Shows the tab item's unread marker. The index must be a valid tab (0 to 2 here), or
        // getChildAt returns null.
        TextView textView = actMainTabHost.getTabWidget().getChildAt(tabWidgetIndex).findViewById(R.id.all_unread_number);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置某一个页面隐藏红点
     */
    public void hideDot(int tabWidgetIndex) {
        // Hides the marker with GONE, so it takes no space in the tab layout.
        TextView textView = actMainTabHost.getTabWidget().getChildAt(tabWidgetIndex).findViewById(R.id.all_unread_number);
        textView.setVisibility(View.GONE);

    }

    /**
     * Click handler for one tab. It restyles every tab itself because the default tab switch is
     * replaced by this listener.
     */
    class TabOnClickListener implements View.OnClickListener {
        private FragmentTabHost fragmentTabHost;
        private int index;

        /**
         * Keeps the host and this tab's position; the index selects entries from the activity's
         * icon arrays.
         */
        TabOnClickListener(FragmentTabHost fragmentTabHost, int index) {
            this.fragmentTabHost = fragmentTabHost;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // For each tab, the clicked index gets the selected icon and main colour, and every
            // other tab gets the normal icon and tab text colour.
            for (int i = 0; i < fragmentTabHost.getTabWidget().getTabCount(); i++) {
                View view = fragmentTabHost.getTabWidget().getChildAt(i);
                ImageView imageView = view.findViewById(R.id.i_menu_image);
                TextView textView = view.findViewById(R.id.t_menu_title);
                if (i == index) {
                    imageView.setImageResource(tabImageSelectedArray[i]);
                    textView.setTextColor(textView.getResources().getColor(R.color.color_app_main));
                } else {
                    imageView.setImageResource(tabImageNormalArray[i]);
                    textView.setTextColor(textView.getResources().getColor(R.color.color_main_text_color_tab));
                }
                //改变tabHost当前位置
                fragmentTabHost.setCurrentTab(index);
            }
        }
    }

    /**
     * 按两次返回退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first event of a back press; repeats from holding the key are ignored
        // here.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // A press more than 2000 ms after the last stored one shows the toast and restarts the
            // window. For example, presses at 10000 and 11500 finish the activity, but a second
            // press at 12500 only shows the toast again.
            if ((System.currentTimeMillis() - mExitTime) > 2000L) {
                ToastUtils.show(R.string.sys_out);
                mExitTime = System.currentTimeMillis();
            } else {
                finish();//退出APP
            }
            // The back key is always consumed, so the default back action never runs on this
            // screen.
            return true;
        }
        // Every other key keeps its normal handling.
        return super.onKeyDown(keyCode, event);
    }
}
