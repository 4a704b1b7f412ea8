/*
 * Base for the app's activities. onCreate sets the subclass layout and then calls initViews,
 * registerListener and initData in that order, while clicks registered through setOnclick are
 * routed to the subclass's viewsClick. Each instance registers a connectivity broadcast receiver
 * in onCreate, unregisters it in onDestroy, shows a toast when the network is down, and reports
 * resume and pause to UMeng analytics. It also provides a loading dialog, a forced return to login
 * that clears stored login keys, and a version check that opens the update dialog built in
 * updateAppBase when the server marks the update as mandatory.
 */
package com.project.ideologicalpoliticalcloud.app.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.project.ideologicalpoliticalcloud.app.R;
import com.project.ideologicalpoliticalcloud.app.activity.LoginActivity;
import com.project.ideologicalpoliticalcloud.app.broadcastReceiver.NetBroadcastReceiver;
import com.project.ideologicalpoliticalcloud.app.callback.GetVersionInfoCallback;
import com.project.ideologicalpoliticalcloud.app.config.BasicParameters;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.requestEntity.GetVersionInfoRequestEntity;
import com.project.ideologicalpoliticalcloud.app.resultEntity.GetVersionInfoResultEntity;
import com.project.ideologicalpoliticalcloud.app.utils.NetUtils;
import com.project.ideologicalpoliticalcloud.app.utils.PackageUtils;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.vondear.rxui.view.dialog.RxDialogLoading;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;

import listener.OnBtnClickListener;
import listener.OnInitUiListener;
import listener.UpdateDownloadListener;

import model.UiConfig;
import model.UpdateConfig;

import okhttp3.Call;
import okhttp3.MediaType;

import org.jetbrains.annotations.NotNull;

import update.UpdateAppUtils;

/**
 * @Description: 思政BaseActivity
 */

public abstract class AbstractIdeologicalPoliticalCloudBaseActivity extends FragmentActivity implements View.OnClickListener, NetBroadcastReceiver.NetChangeListener {

    /**
     * Created on the first showLoadingDialog call and reused after that.
     */
    private RxDialogLoading rxDialogLoading;
    private NetBroadcastReceiver netBroadcastReceiver;

    /**
     * Cache of views by id, filled lazily by findView.
     */
    private SparseArray<View> mViews;

    /**
     * Static: points at the activity created or resumed most recently, and is cleared when that
     * activity is destroyed, so a finished activity is not kept.
     */
    public static NetBroadcastReceiver.NetChangeListener listener;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before setContentView and initViews, so findView can be used from initViews;
        // findView called before onCreate would hit a null cache.
        mViews = new SparseArray<View>();
        setContentView(getLayoutId());
        initViews();
        registerListener();
        initData();

        // 设置输入法的调整模式 输入法弹出的时候平移布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Also reassigned in onResume, so the static field follows whichever activity was most
        // recently brought to the front.
        listener = this;
        //动态注册网络变化广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netBroadcastReceiver = new NetBroadcastReceiver();
        // Each activity instance registers its own receiver, and onDestroy unregisters it.
        registerReceiver(netBroadcastReceiver, intentFilter);

        checkNet();

        // The same directory updateAppBase uses as the APK save path; it is created here if it is
        // missing.
        File apkDir = new File(Environment.getExternalStorageDirectory().getPath() + BasicParameters.APK_FILE_PATH);
        if (!apkDir.exists()) {
            apkDir.mkdirs();
        }
    }

    public abstract int getLayoutId();
    public abstract void initViews();
    public abstract void registerListener();
    public abstract void initData();
    public abstract void viewsClick(View v);

    // 注销广播
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(netBroadcastReceiver != null){
            unregisterReceiver(netBroadcastReceiver);
        }
        // Clears the static field only if it still points at this activity, so a newer activity's
        // registration stays in place.
        if (listener == this) {
            listener = null;
        }
    }

    @Override
    public void onClick(View v){
        viewsClick(v);
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the result is assigned. A null lookup result is cached as null, and because get then returns
     * null, the next call looks it up again.
     */
    @SuppressWarnings("unchecked")
    protected <E extends View> E findView(int id) {

        View view = mViews.get(id);

        if (view == null) {
            view = findViewById(id);
            mViews.put(id, view);
        }

        return (E) view;
    }

    /**
     * Routes clicks on e through onClick to viewsClick, so subclasses handle all registered clicks
     * in one method.
     */
    protected <E extends View> void setOnclick(E e) {
        e.setOnClickListener(this);
    }


    //判断是否断网
    public boolean checkNet(){
        // Shows the toast when disconnected and returns the connectivity state;
        // NetUtils.isConnected is queried a second time for the return value.
        if(!NetUtils.isConnected(this)){
            ToastUtils.show("网络异常，请检查网络设置！");
        }
        return NetUtils.isConnected(this);
    }
    @Override
    public void onChangeListener(boolean state) {
        if(!state){
            ToastUtils.show("网络异常，请检查网络设置！");
        }
    }

    /**
     * 展示加载框
     */
    protected void showLoadingDialog(String msg) {
        if (rxDialogLoading == null) {
            rxDialogLoading = new RxDialogLoading(this);
        }
        // The text is updated on every call, and touching outside the dialog does not cancel it.
        rxDialogLoading.setLoadingText(msg);
        rxDialogLoading.setCanceledOnTouchOutside(false);
        rxDialogLoading.show();
    }

    /**
     * 取消展示加载框
     */
    protected void dismissLoadingDialog() {
        if (rxDialogLoading != null){
            rxDialogLoading.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        listener = this;
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause (this);
    }

    /**
     * Token失效跳转登录
     */
    protected void signOutAbnormal() {
        // Removes the login flag and the current course id and name from the default MMKV store.
        MMKV.defaultMMKV().removeValueForKey("isLogin");
        MMKV.defaultMMKV().removeValueForKey("currentCourseId");
        MMKV.defaultMMKV().removeValueForKey("currentCourseName");
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the current task, so LoginActivity becomes its
        // only activity and Back cannot return to screens that relied on the old token.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Filled by getAppVersionInfo before it calls updateAppBase, which reads apkUrl, updateTitle
     * and updateContent from these fields.
     */
    private String apkUrl = "";
    private String updateTitle = "";
    private String updateContent = "";
    private boolean mustUpdate = true;

    /**
     * 获取App最新版本信息
     */
    protected void getAppVersionInfo() {
        UpdateAppUtils.getInstance().deleteInstalledApk();
        // Posts JSON naming the platform "android", with the current user's id sent as the appId
        // header and the token as the token header.
        OkHttpUtils
                .postString()
                .url("https://api.edu-platform.example/cloud-api/app/version/latestEdition")
                .content(new Gson().toJson(new GetVersionInfoRequestEntity("android")))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("appId", IdeologicalPoliticalCloudField.user.getUserId())
                .addHeader("token", IdeologicalPoliticalCloudField.user.getToken())
                .build()
                .execute(new GetVersionInfoCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show("请求失败");
                    }

                    @Override
                    public void onResponse(GetVersionInfoResultEntity response, int id) {
                        // Code "0" means success; "102", "103" and "105" show the server message
                        // and force a return to login; any other code only shows the message.
                        if ("0".equals(response.getCode())) { // 成功
                            // Goes on only when the response has both a version code and a
                            // non-empty download URL.
                            if (response.getBody().getVerCode() != null && response.getBody().getUrl() != null && !TextUtils.isEmpty(response.getBody().getUrl())) {
                                // Compares the server code as an integer with the installed
                                // version code: for example, "12" against an installed 11 is
                                // newer, while "11" is not. A non-numeric code makes parseInt
                                // throw NumberFormatException.
                                if (Integer.parseInt(response.getBody().getVerCode()) > PackageUtils.getVersionCode(AbstractIdeologicalPoliticalCloudBaseActivity.this)) {
                                    apkUrl = response.getBody().getUrl();
                                    updateContent = response.getBody().getVerexPlain();
                                    updateTitle = "发现新版本" + "\n"
                                            + response.getBody().getVerName();
                                    if ("Y".equals(response.getBody().getMustUpdate())) {
                                        mustUpdate = true;
                                    } else {
                                        mustUpdate = false;
                                    }
                                    // 强制更新
                                    if (mustUpdate) {
                                        updateAppBase(response.getBody().getVerCode());
                                    }
                                }
                            }
                        } else if ("102".equals(response.getCode()) || "103".equals(response.getCode()) || "105".equals(response.getCode())) {
                            ToastUtils.show(response.getMsg());
                            signOutAbnormal();
                        } else { // 失败
                            ToastUtils.show(response.getMsg());
                        }
                    }
                });
    }

    protected void updateAppBase(String verCode) {
        UpdateConfig updateConfig = new UpdateConfig();
        updateConfig.setCheckWifi(true);//是否只在wifi下工作
        updateConfig.setNeedCheckMd5(true);//是否需要校验安装包
        updateConfig.setNotifyImgRes(R.mipmap.icon_app_main);//通知栏小图标
        // Produces names such as ideological_political_cloud_12_ followed by the current
        // milliseconds, so each call gets a distinct file name.
        updateConfig.setApkSaveName("ideological_political_cloud_" + verCode + "_" + System.currentTimeMillis());
        // The same directory onCreate creates if it is missing.
        updateConfig.setApkSavePath(Environment.getExternalStorageDirectory().getPath() + BasicParameters.APK_FILE_PATH);

        UiConfig uiConfig = new UiConfig();
        uiConfig.setUiType("CUSTOM");
        uiConfig.setCustomLayoutId(R.layout.view_update_dialog);//自定义弹出界面

        UpdateAppUtils.getInstance()
                .apkUrl(apkUrl)
                .updateTitle(updateTitle)
                .updateContent(updateContent)
                .uiConfig(uiConfig)
                .updateConfig(updateConfig)
                .setUpdateDownloadListener(new UpdateDownloadListener() {
                    @Override
                    public void onDownload(int progress) {

                    }

                    @Override
                    public void onError(@NotNull Throwable e) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onStart() {

                    }
                })
                .setOnInitUiListener(new OnInitUiListener() {
                    @Override
                    public void onInitUpdateUi(@Nullable View view, @NotNull UpdateConfig updateConfig, @NotNull UiConfig uiConfig) {
                        TextView tvUpdateCancel = view.findViewById(R.id.btn_update_cancel);
                        // Replaces the custom layout's cancel button text with the app's cancel
                        // string.
                        tvUpdateCancel.setText(getString(R.string.cancel));
                    }
                })
                .setCancelBtnClickListener(new OnBtnClickListener() {
                    @Override
                    public boolean onClick() {
                        // Cancelling the update finishes this activity, so declining a mandatory
                        // update leaves the current screen.
                        AbstractIdeologicalPoliticalCloudBaseActivity.this.finish();
                        return false;
                    }
                }).update();
    }
}
