/* Stand-in for the UpdateAppUtils library (model): where and how the APK is downloaded. Only the save
 * path and name are used by the stand-in; the other settings are accepted and ignored. */
package model;

public class UpdateConfig {

    private String apkSaveName;
    private String apkSavePath;

    public void setCheckWifi(boolean checkWifi) {
    }

    public void setNeedCheckMd5(boolean needCheckMd5) {
    }

    public void setNotifyImgRes(int notifyImgRes) {
    }

    /**
     * File name without the ".apk" extension.
     */
    public String getApkSaveName() {
        return apkSaveName;
    }

    public void setApkSaveName(String apkSaveName) {
        this.apkSaveName = apkSaveName;
    }

    /**
     * Directory, ending with "/".
     */
    public String getApkSavePath() {
        return apkSavePath;
    }

    public void setApkSavePath(String apkSavePath) {
        this.apkSavePath = apkSavePath;
    }
}
