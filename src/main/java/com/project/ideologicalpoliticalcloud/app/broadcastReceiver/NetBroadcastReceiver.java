/*
 * Turns system connectivity broadcasts into one true/false callback for the listener kept in a
 * static field of the base activity. Any other intent action is ignored, and nothing is sent when
 * no listener is set.
 */
package com.project.ideologicalpoliticalcloud.app.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.project.ideologicalpoliticalcloud.app.base.AbstractIdeologicalPoliticalCloudBaseActivity;
import com.project.ideologicalpoliticalcloud.app.utils.NetUtils;

/**
 * @Description: 网络变化广播，注册在AbstractIdeologicalPoliticalCloudBaseActivity中
 */

public class NetBroadcastReceiver extends BroadcastReceiver {

    /**
     * Tells the activity created or resumed most recently (AbstractIdeologicalPoliticalCloudBaseActivity.listener)
     * whether the network is up after the change.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the connectivity-change action is handled; any other action delivered to this
        // receiver ends here with no effect.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // The state is read from NetUtils when the broadcast arrives, not taken from the
            // intent's extras.
            boolean state = NetUtils.isConnected(context);
            // The static listener can be null, in which case the change is dropped rather than
            // queued.
            if (AbstractIdeologicalPoliticalCloudBaseActivity.listener != null) {
                AbstractIdeologicalPoliticalCloudBaseActivity.listener.onChangeListener(state);
            }
        }
    }

    /**
     * 网络状态变化回调
     */
    public interface NetChangeListener {
        void onChangeListener(boolean state);
    }
}
