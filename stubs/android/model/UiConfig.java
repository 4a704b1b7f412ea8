/* Stand-in for the UpdateAppUtils library (model): the look of the update dialog. The stand-in always
 * inflates the custom layout. */
package model;

public class UiConfig {

    private int customLayoutId;

    public void setUiType(String uiType) {
    }

    /**
     * Layout with TextViews tv_version_title, tv_version_notes and buttons btn_version_download,
     * btn_update_cancel.
     */
    public int getCustomLayoutId() {
        return customLayoutId;
    }

    public void setCustomLayoutId(int customLayoutId) {
        this.customLayoutId = customLayoutId;
    }
}
