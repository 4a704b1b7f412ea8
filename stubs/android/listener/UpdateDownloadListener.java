/* Stand-in for the UpdateAppUtils library (listener): progress of the APK download, on the main looper. */
package listener;

public interface UpdateDownloadListener {

    void onStart();

    /**
     * @param progress percent, 0..100
     */
    void onDownload(int progress);

    void onFinish();

    void onError(Throwable e);
}
