/* Stand-in for the UpdateAppUtils library (update): shows the caller's update dialog on the activity in
 * front (as followed by com.vondear.rxtool.RxTool.init) and downloads the new APK with OkHttp when the
 * update button is pressed. */
package update;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.vondear.rxtool.RxTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import listener.OnBtnClickListener;
import listener.OnInitUiListener;
import listener.UpdateDownloadListener;
import model.UiConfig;
import model.UpdateConfig;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * {@code getInstance().apkUrl(..).updateTitle(..).updateContent(..).uiConfig(..).updateConfig(..)
 * .setUpdateDownloadListener(..).setOnInitUiListener(..).setCancelBtnClickListener(..).update()}.
 * The dialog is the layout {@link UiConfig#getCustomLayoutId()} with views {@code tv_version_title},
 * {@code tv_version_notes}, {@code btn_version_download} and {@code btn_update_cancel}; it closes only
 * through its buttons. The APK is saved as {@code apkSavePath + apkSaveName + ".apk"}.
 */
public class UpdateAppUtils {

    private static final UpdateAppUtils INSTANCE = new UpdateAppUtils();

    private String apkUrl;
    private String updateTitle;
    private String updateContent;
    private UiConfig uiConfig = new UiConfig();
    private UpdateConfig updateConfig = new UpdateConfig();
    private UpdateDownloadListener downloadListener;
    private OnInitUiListener onInitUiListener;
    private OnBtnClickListener cancelBtnClickListener;
    /** Save directory of the last updateConfig, for deleteInstalledApk. */
    private String lastApkSavePath;

    private UpdateAppUtils() {
    }

    public static UpdateAppUtils getInstance() {
        return INSTANCE;
    }

    public UpdateAppUtils apkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public UpdateAppUtils updateTitle(String updateTitle) {
        this.updateTitle = updateTitle;
        return this;
    }

    public UpdateAppUtils updateContent(String updateContent) {
        this.updateContent = updateContent;
        return this;
    }

    public UpdateAppUtils uiConfig(UiConfig uiConfig) {
        this.uiConfig = uiConfig;
        return this;
    }

    public UpdateAppUtils updateConfig(UpdateConfig updateConfig) {
        this.updateConfig = updateConfig;
        this.lastApkSavePath = updateConfig.getApkSavePath();
        return this;
    }

    public UpdateAppUtils setUpdateDownloadListener(UpdateDownloadListener listener) {
        this.downloadListener = listener;
        return this;
    }

    public UpdateAppUtils setOnInitUiListener(OnInitUiListener listener) {
        this.onInitUiListener = listener;
        return this;
    }

    public UpdateAppUtils setCancelBtnClickListener(OnBtnClickListener listener) {
        this.cancelBtnClickListener = listener;
        return this;
    }

    /**
     * Deletes the .apk files in the last configured save directory (nothing before one is set).
     */
    public void deleteInstalledApk() {
        if (lastApkSavePath == null) {
            return;
        }
        File[] files = new File(lastApkSavePath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".apk")) {
                file.delete();
            }
        }
    }

    /**
     * Shows the update dialog with the settings given so far.
     */
    public void update() {
        final Activity activity = RxTool.getTopActivity();
        if (activity == null) {
            throw new IllegalStateException("no activity in front to show the update dialog on");
        }
        final String url = apkUrl;
        final UpdateConfig config = updateConfig;
        final UpdateDownloadListener listener = downloadListener;
        final OnBtnClickListener cancelListener = cancelBtnClickListener;

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        // Only a custom layout works here. The library's built-in dialog styles, chosen through
        // UiConfig's ui type, have no counterpart in this stub, so UiConfig must carry a layout
        // id.
        View view = LayoutInflater.from(activity).inflate(uiConfig.getCustomLayoutId(), null);

        View title = findByName(view, "tv_version_title");
        if (title instanceof TextView) {
            ((TextView) title).setText(updateTitle);
        }
        View content = findByName(view, "tv_version_notes");
        if (content instanceof TextView) {
            ((TextView) content).setText(updateContent);
        }
        View cancel = findByName(view, "btn_update_cancel");
        if (cancel != null) {
            cancel.setOnClickListener(v -> {
                if (cancelListener == null || !cancelListener.onClick()) {
                    dialog.dismiss();
                }
            });
        }
        View sure = findByName(view, "btn_version_download");
        if (sure != null) {
            sure.setOnClickListener(v -> {
                // One download per dialog.
                v.setEnabled(false);
                // Of UpdateConfig, only the save path and file name are read. This stub shows no
                // download notification, and the finished APK is reported to the listener alone,
                // with no install step started.
                download(url, new File(config.getApkSavePath() + config.getApkSaveName() + ".apk"), listener);
            });
        }
        if (onInitUiListener != null) {
            onInitUiListener.onInitUpdateUi(view, config, uiConfig);
        }
        dialog.setContentView(view);
        dialog.show();
    }

    private static View findByName(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    /**
     * Downloads on a worker thread; every report goes to the main looper.
     */
    private void download(final String url, final File target, final UpdateDownloadListener listener) {
        post(() -> {
            if (listener != null) {
                listener.onStart();
            }
        });
        new Thread(() -> {
            try {
                File dir = target.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                Request request = new Request.Builder().url(url).build();
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " answered the download");
                    }
                    long total = body.contentLength();
                    long done = 0;
                    int lastPercent = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            if (total > 0) {
                                final int percent = (int) (done * 100 / total);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    post(() -> {
                                        if (listener != null) {
                                            listener.onDownload(percent);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
                post(() -> {
                    if (listener != null) {
                        listener.onFinish();
                    }
                });
            } catch (final Exception e) {
                target.delete();
                post(() -> {
                    if (listener != null) {
                        listener.onError(e);
                    }
                });
            }
        }, "UpdateAppUtils-download").start();
    }

    private static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
