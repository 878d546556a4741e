package com.dradevel.bbq.kit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * Wi-Fi and hotspot state for the link between two phones.
 */
public class NetworkUtil {

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Whether this phone's hotspot is on, through WifiManager's hidden isWifiApEnabled.
     */
    public static boolean isWifiApEnabled(Context context) {
        try {
            Method method = WifiManager.class.getMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(getWifiManager(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Network type: 0 none, 1 Wi-Fi, 2 any other (mobile data etc.).
     */
    public static int getAPNType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return 0;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return 2;
    }

    /**
     * The hotspot's name, through WifiManager's hidden getWifiApConfiguration; "" when unknown.
     */
    public static String getWifiApSSID(Context context) {
        try {
            Method method = WifiManager.class.getMethod("getWifiApConfiguration");
            method.setAccessible(true);
            WifiConfiguration configuration = (WifiConfiguration) method.invoke(getWifiManager(context));
            if (configuration != null && configuration.SSID != null) {
                return configuration.SSID;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The connected Wi-Fi's name without the quotes Android puts around it.
     */
    public static String getConnectWifiSSID(Context context) {
        String ssid = getWifiManager(context).getConnectionInfo().getSSID();
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The Wi-Fi network's broadcast address as text, from the DHCP address and mask. Android keeps
     * both with the first byte lowest, e.g. 192.168.1.5 and 255.255.255.0 give "192.168.1.255".
     */
    public static String getBroadcastAddress(Context context) {
        DhcpInfo dhcp = getWifiManager(context).getDhcpInfo();
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        return (broadcast & 0xff) + "." + (broadcast >> 8 & 0xff) + "."
                + (broadcast >> 16 & 0xff) + "." + (broadcast >> 24 & 0xff);
    }
}
