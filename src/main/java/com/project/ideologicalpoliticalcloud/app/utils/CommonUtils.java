package com.project.ideologicalpoliticalcloud.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.project.ideologicalpoliticalcloud.app.config.BasicParameters;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

/**
 * @Description: 通用工具类
 */

public class CommonUtils {
    private static final Pattern POSITIVE_INTEGER_PATTERN = Pattern.compile("^[1-9]\\d*$");

    /**
     * 通过系统分享面板分享下载地址 (type "all") 或新闻地址 (type "news", with the news id and title).
     */
    public static void showShare(Context context, String type, String id, String title) {
        String url;
        if ("news".equals(type)) {
            url = BasicParameters.NEWS_SHARE_URL + id;
        } else {
            url = BasicParameters.COMMON_SHARE_URL;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, url);
        }
        context.startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * 把相册返回的 content:// 地址转换为文件路径; the Uri's own path when the media store has none.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex >= 0) {
                    path = cursor.getString(columnIndex);
                }
            }
            cursor.close();
        }
        return path != null ? path : contentUri.getPath();
    }

    /**
     * 是否是http/https网络地址 (with a host, e.g. "http://192.168.1.2:8080/")
     */
    public static boolean isInternetUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            URL parsed = new URL(url.trim());
            return ("http".equalsIgnoreCase(parsed.getProtocol()) || "https".equalsIgnoreCase(parsed.getProtocol()))
                    && !TextUtils.isEmpty(parsed.getHost());
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * 是否是正整数 (decimal digits without a sign or leading zero, e.g. "5672")
     */
    public static boolean isPositiveInteger(String str) {
        return str != null && POSITIVE_INTEGER_PATTERN.matcher(str).matches();
    }

    /**
     * 从Fragment打开uCrop裁剪图片; the result comes back to the fragment's onActivityResult with
     * requestCode, and UCrop.getOutput gives the cropped file in the head-picture folder.
     *
     * @param path         要裁剪的图片文件路径
     * @param aspectRatioX 裁剪框宽高比 X
     * @param aspectRatioY 裁剪框宽高比 Y
     */
    public static void startUCropFromFragment(Activity activity, Fragment fragment, String path, int requestCode, float aspectRatioX, float aspectRatioY) {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + BasicParameters.HEAD_FILE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File destination = new File(dir, "head_crop_" + System.currentTimeMillis() + ".jpg");
        UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(destination))
                .withAspectRatio(aspectRatioX, aspectRatioY)
                .start(activity, fragment, requestCode);
    }
}
