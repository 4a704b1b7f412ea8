/*
 * Sets up process-wide libraries once when the app starts. onCreate stores the application context
 * in a static field, then runs the init steps in a fixed order, each handing that context or the
 * application itself to a library. The static context is what getContext returns to code without
 * its own Context, and it stays null until onCreate has run. initMMKV also creates the shared user
 * object in IdeologicalPoliticalCloudField once MMKV has been initialized.
 */
package com.project.ideologicalpoliticalcloud.app.application;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.hjq.toast.ToastUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudField;
import com.project.ideologicalpoliticalcloud.app.config.IdeologicalPoliticalCloudUser;
import com.project.ideologicalpoliticalcloud.app.utils.CommonParametersInterceptor;
import com.project.ideologicalpoliticalcloud.app.utils.ImageLoadUtils;
import com.project.ideologicalpoliticalcloud.app.utils.LogUtils;
import com.project.ideologicalpoliticalcloud.app.utils.LoggingInterceptor;
import com.tencent.mmkv.MMKV;
import com.umeng.commonsdk.UMConfigure;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.vondear.rxtool.RxTool;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.litepal.LitePal;

/**
 * @Description: 思政Application
 */

public class IdeologicalPoliticalCloudApplication extends MultiDexApplication {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before the init calls, since most of them pass this static context.
        context = getApplicationContext();

        initOkHttpUtils();
        initImageLoader();
        initToast();
        initUMeng();
        initFileDownload();
        initLitePal();
        initMMKV();
        initZXing();
        initToastNew();

    }

    private void initOkHttpUtils() {
        // OkHttp runs application interceptors in the order they are added, so the logging
        // interceptor sees each request after the common parameters have been applied. Both
        // timeouts are 3600 * 1000 ms, which is one hour.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()//使用builder模式创建OKHttpClient的实例
                .addInterceptor(new CommonParametersInterceptor())  // 通用参数
                .addInterceptor(new LoggingInterceptor())           // 打印日志
                .connectTimeout(3600 * 1000, TimeUnit.MILLISECONDS) //设置超时
                .readTimeout(3600 * 1000, TimeUnit.MILLISECONDS)    //设置超时
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }

    private void initImageLoader() {
        ImageLoadUtils.INSTANCE.init(context);
    }

    private void initToast() {
        // Initializes RxTool with the application context.
        RxTool.init(context);
    }

    private void initUMeng() {
        // Registers with the phone device type, and setLogEnabled(false) keeps the SDK's debug
        // logging off.
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setLogEnabled(false);
    }

    private void initFileDownload(){
        // Connect and read timeouts are 15_000 ms, or 15 seconds, and the count adapter returns 1
        // for every task, so each download uses a single connection.
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15_000) // set connection timeout.
                        .readTimeout(15_000) // set read timeout.
                ))
                // just allow 1 thread to download.
                .connectionCountAdapter((downloadId, url, path, totalLength) -> 1)
                .commit();
    }

    private void initLitePal() {
        LitePal.initialize(context);
    }

    private void initMMKV() {
        // initialize returns the storage root directory, which is only logged here.
        String rootDir = MMKV.initialize(context);
        LogUtils.i("MMKV", "mmkv root: " + rootDir);
        // Created after MMKV.initialize, replacing any user object already held in the static
        // field.
        IdeologicalPoliticalCloudField.user = new IdeologicalPoliticalCloudUser();
    }

    private void initZXing() {
        ZXingLibrary.initDisplayOpinion(context);
    }

    private void initToastNew() {
        ToastUtils.init(this);
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
