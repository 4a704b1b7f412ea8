/* Stand-in for the UpdateAppUtils library (model): the look of the update dialog. The stand-in always
 * inflates the custom layout. */
package model;

public class UiConfig {

    private String uiType;
    private int customLayoutId;

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }

    /**
     * Layout with TextViews tv_update_title, tv_update_content and buttons btn_update_sure,
     * btn_update_cancel.
     */
    public int getCustomLayoutId() {
        return customLayoutId;
    }

    public void setCustomLayoutId(int customLayoutId) {
        this.customLayoutId = customLayoutId;
    }
}
