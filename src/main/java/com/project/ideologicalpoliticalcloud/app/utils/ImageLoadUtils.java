package com.project.ideologicalpoliticalcloud.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * @Description: 图片加载工具类, used as ImageLoadUtils.INSTANCE. The picture is downloaded off the
 * main thread, decoded and set on the view on the main thread; the placeholder shows until then
 * and stays when the download or the decoding fails.
 */

public enum ImageLoadUtils {
    INSTANCE;

    private OkHttpClient mClient;
    private Handler mMainHandler;

    /**
     * 初始化, once from the Application (the context is not kept).
     */
    public void init(Context context) {
        mClient = new OkHttpClient();
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 加载网络图片
     *
     * @param imageView   显示图片的控件
     * @param url         图片地址
     * @param placeholder 加载前及加载失败时显示的图片资源
     */
    public void loadImageView(final ImageView imageView, final String url, int placeholder) {
        imageView.setImageResource(placeholder);
        if (TextUtils.isEmpty(url) || mClient == null) {
            return;
        }
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            // Not an http(s) address: the placeholder stays.
            return;
        }
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("ImageLoadUtils", "load failed: " + url + " " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                final Bitmap bitmap;
                try {
                    bitmap = response.isSuccessful() && body != null ? BitmapFactory.decodeStream(body.byteStream()) : null;
                } finally {
                    response.close();
                }
                if (bitmap == null) {
                    LogUtils.d("ImageLoadUtils", "no picture: " + url + " (" + response.code() + ")");
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }
}
