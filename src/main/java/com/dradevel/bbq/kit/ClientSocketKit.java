/*
 * Finds a non-loopback address of this device in several ways and sends a fixed UDP datagram to a
 * broadcast address every three seconds. Each address helper walks every network interface and
 * each bound address in enumeration order. It returns the first address that passes its filter, or
 * null (or an empty string) when none does. startBroadcast first fills the shared static address
 * and socket, then starts one thread that reuses a single packet built from txt. That thread keeps
 * sending while isRunning is true and the shared preference isOpenWifi is set, and ends once
 * either turns false.
 */
package com.dradevel.bbq.kit;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.util.Log;

import com.dradevel.bbq.App;
import com.dradevel.bbq.fragment.ListFragment;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class ClientSocketKit {

    /**
     * Shared with the broadcast thread: startBroadcast sets it before the thread starts, and it
     * stays null if resolving the broadcast address throws.
     */
    static InetAddress inetAddress = null;
    static MulticastSocket multicastSocket = null;
    private static int BROADCAST_PORT = 5433;//发送广播端口，客户端也要与这里对应
    /**
     * Replaced on each startBroadcast call; a thread started earlier keeps running until its own
     * loop ends.
     */
    public static Thread broadcastThread = null;
    /**
     * Read by the loop before each send, so setting it false ends the thread at its next check, at
     * most one three-second sleep later.
     */
    public static boolean isRunning = true;//广播线程是否继续，广播间隔3s

    /**
     * Filters out loopback only, so an IPv6 address is returned if it comes first in enumeration
     * order; every exception is swallowed and yields null.
     */
    public static String GetHostIp() {
        Enumeration<NetworkInterface> networkInterfaces = null;
        try {
            networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Same walk as GetHostIp, but the text form must also be IPv4 per InetAddressUtils, and every
     * address visited is logged; a SocketException yields null.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface ni = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = ni.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    Log.e("XXX", inetAddress.getHostAddress());
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Same filter as GetHostIp (loopback only), but a SocketException is logged rather than
     * ignored, and other exceptions propagate to the caller.
     */
    public static String getLocalIpAddress1() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("错误", ex.toString());
        }
        return null;
    }

    // WiFi 连接的 IP，以整数的十进制字符串返回；未连接时为 null
    private static String getlocalip(Context context) {

        WifiManager wifiManager =
                (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        if (ipAddress == 0)
            return null;
        return String.valueOf(ipAddress);
    }

    public static void startBroadcast() {

        try {
            // If this or any later step throws, the error is only printed and the thread below
            // still starts with whatever inetAddress and multicastSocket hold.
            inetAddress = InetAddress.getByName(NetworkUtil.getBroadcastAddress(ListFragment.context));
            multicastSocket = new MulticastSocket(BROADCAST_PORT);//广播UDP
            // A TTL of 1 keeps the datagrams on the local subnet, because they are dropped after
            // one hop.
            multicastSocket.setTimeToLive(1);
            // joinGroup throws for an address that is not multicast; the socket created on the
            // previous line is kept and can still send.
            multicastSocket.joinGroup(inetAddress);
        } catch (Exception e) {
            e.printStackTrace();
        }
        broadcastThread = new Thread() {
            @Override
            public void run() {
                // txt is read once when the thread starts, so later changes to txt affect only
                // threads started afterwards; the bytes use the platform default charset.
                byte[] txtBytes = txt.getBytes();

                //指定UDP协议端口和地址
                DatagramPacket udpPacket = new DatagramPacket(txtBytes, txtBytes.length, inetAddress, BROADCAST_PORT);
                while (true) {
                    try {
                        // Both conditions are checked before every send; when either is false the
                        // thread returns and only a new startBroadcast call sends again.
                        if (isRunning && App.me().getShare().getBoolean("isOpenWifi",false)) {
                            multicastSocket.send(udpPacket);
                            Thread.sleep(3000);
                            continue;
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        SystemClock.sleep(3000);
                    }
                }
            }
        };
        broadcastThread.start();
    }

    /**
     * Payload for each datagram; it is set when the class loads, so it is in place before any
     * broadcast thread reads it.
     */
    public static String txt = "I am server";


    /**
     * Instance method with the same filter as getLocalIpAddress, but it returns an empty string
     * instead of null when no address matches or listing interfaces fails.
     */
    public String getLocalHostIp() {
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // 遍历所用的网络接口
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                // 遍历每一个接口绑定的所有ip
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip
                            .getHostAddress())) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("feige", "获取本地ip地址失败");
            e.printStackTrace();
        }
        return ipaddress;
    }

}
