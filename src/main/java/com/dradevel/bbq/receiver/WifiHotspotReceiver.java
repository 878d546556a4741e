/*
 * Watches hotspot state broadcasts: onReceive ignores every action but WIFI_AP_STATE_CHANGED,
 * reads the "wifi_state" extra and logs states 10 to 13, and only for 11, logged as closed, calls
 * the delegate with true. The delegate gets that call only if it was set through the setter
 * beforehand.
 */
package com.dradevel.bbq.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WifiHotspotReceiver extends BroadcastReceiver {

    private static final String TAG = "WifiHotspotReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
            return;
        }
        // A missing extra gives 0, which matches no case, so nothing is logged.
        int wifiApState = intent.getIntExtra("wifi_state", 0);
        switch (wifiApState) {
            case 10:
                Log.i(TAG, "onReceive: 热点 - 正在关闭");
                break;
            case 11:
                Log.i(TAG, "onReceive: 热点 - 已关闭");
                if (delegate != null) {
                    delegate.hotspotReceiverCallback(true);
                }
                break;
            case 12:
                Log.i(TAG, "onReceive: 热点 - 正在开启");

                break;
            case 13:
                Log.i(TAG, "onReceive: 热点 - 已开启");

                break;
        }
    }

    public interface WifiHotspotReceiverDelegate {
        void hotspotReceiverCallback(Boolean wifiStatus);
    }

    WifiHotspotReceiverDelegate delegate;

    /**
     * A later call replaces the earlier listener.
     */
    public void setWifiHotspotReceiverDelegateObjectListener(WifiHotspotReceiverDelegate objectListener) {
        this.delegate = objectListener;
    }

}
