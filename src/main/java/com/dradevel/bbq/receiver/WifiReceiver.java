/*
 * Watches Wi-Fi state broadcasts: onReceive ignores other actions, reads EXTRA_WIFI_STATE and,
 * only when the state is WIFI_STATE_DISABLED, calls the delegate with true; WIFI_STATE_ENABLED is
 * only logged and the other states pass silently.
 */
package com.dradevel.bbq.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

public class WifiReceiver extends BroadcastReceiver {

    private static final String TAG = "WifiReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();  //得到action
        if (!WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {  //如果不是wifi状态改变则return
            return;
        }
        // The default 0 equals WIFI_STATE_DISABLING, so a missing extra falls through the switch
        // like a transitional state.
        int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);  //拿到wifiState的值
        Log.e("H3c", "wifiState" + wifiState);
        switch (wifiState) {
            case WifiManager.WIFI_STATE_DISABLED:
                Log.i(TAG, "onReceive: wifi关闭");
                if (delegate != null) {
                    delegate.wifiReceiverCallback(true);
                }
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                Log.i(TAG, "onReceive: wifi开启");
                break;
        }
    }

    private WifiReceiverDelegate delegate;

    /**
     * Replaces any earlier listener; with null, the disabled event is logged but reported to no
     * one.
     */
    public void setDelegateObjectListener(WifiReceiverDelegate objectListener) {
        this.delegate = objectListener;
    }

    public interface WifiReceiverDelegate {
        void wifiReceiverCallback(Boolean isWifi);
    }

}
