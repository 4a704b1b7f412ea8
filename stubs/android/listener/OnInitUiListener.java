/* Stand-in for the UpdateAppUtils library (listener): lets the caller adjust the update dialog's view
 * before it is shown. */
package listener;

import android.view.View;

import model.UiConfig;
import model.UpdateConfig;

public interface OnInitUiListener {

    void onInitUpdateUi(View view, UpdateConfig updateConfig, UiConfig uiConfig);
}
