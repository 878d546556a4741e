/*
 * Robolectric tests for the app's Wi-Fi link between a probe phone, which serves its state on
 * Configkit.PORT, and a viewer phone that mirrors it. Most tests drive the app through the static
 * MainActivity.wifi button, whose tag holds the shown drawable: ic_wifi_5 while the link is on,
 * ic_wifi_4 while it is off. Phone, Wifi and ProbePhone set up the fake network, the activity and
 * the peer phone. Two tests run ClientThread directly against a local ServerSocket, and one checks
 * NetworkUtil's broadcast address. tearDown undoes the shared static state so that tests cannot
 * leak into one another.
 */
package com.dradevel.bbq.kit;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;

import com.dradevel.bbq.App;
import com.dradevel.bbq.MainActivity;
import com.dradevel.bbq.Phone;
import com.dradevel.bbq.ProbePhone;
import com.dradevel.bbq.R;
import com.dradevel.bbq.Wifi;
import com.dradevel.bbq.fragment.CookingTest;
import com.dradevel.bbq.fragment.WorkFourFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiLinkTest {

    /**
     * Fresh per-test folder, handed to Phone.launch and ProbePhone.viewer.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // stubs/make_frames.py 2 30 40
    static final String TWO_30_40 = "55 f1 74 33 40 07 a4 60 00 06 71 00 0c 25 22 e6";

    /**
     * Intent action whose registered receiver shows that a connected viewer's thread is still
     * alive.
     */
    private static final String VIDEO_COMMAND = "com.dradevel.bbq.kit.ServiceThreada.MyBroadcastReceiver";

    /**
     * Set only when the app asked for MyService to be started; destroyed in tearDown.
     */
    private ServiceController<MyService> service;

    /**
     * Peer phone for the viewer tests; closed in tearDown.
     */
    private ProbePhone phone;

    @After
    public void tearDown() throws Exception {
        // Clicks only while the tag shows the on icon, so the click turns the link off and never
        // on. The cast is needed because getTag returns Object. The link goes off before the peer
        // and the service are torn down.
        if (MainActivity.wifi != null && (int) MainActivity.wifi.getTag() == R.drawable.ic_wifi_5) MainActivity.wifi.performClick();
        if (phone != null) phone.close();
        if (service != null) service.destroy();
        // Skips an activity that a test has already destroyed, so it is not destroyed twice.
        if (Phone.controller != null && !Phone.controller.get().isDestroyed()) Phone.controller.pause().stop().destroy();
        // Runs last, once everything that uses Phone's state has been shut down.
        Phone.reset();
    }

    /** What Android does with the app's startService: creates the service. */
    private void runStartedService() {
        // Robolectric only records startService intents and creates nothing itself. This builds
        // MyService from the next recorded intent and leaves service null if the app started none.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent != null) service = Robolectric.buildService(MyService.class, intent).create();
    }

    /**
     * Reverses the reply encoding: the line is Base64-decoded, gunzipped and read as UTF-8 text.
     */
    private static String gunzip(String line) throws Exception {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(line, Base64.DEFAULT)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Copies in 1 KB chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    @Test
    public void probePhoneServesItsStateOverWifi() throws Exception {
        // The link can only start once there is a network; this test uses the loopback one.
        Wifi.loopback();
        MainActivity activity = Phone.launch(folder.getRoot(), TWO_30_40);
        Phone.idle(3000);
        assertEquals(0, Configkit.STATE_SOCKET);

        // The first click turns the link on and asks for the service to start, so the service must
        // be created before waiting.
        MainActivity.wifi.performClick();
        runStartedService();
        assertEquals(R.drawable.ic_wifi_5, MainActivity.wifi.getTag());
        Phone.idle(3000);
        assertEquals(activity.getString(R.string.strWifiTitleSSID) + "bbq-loopback", MainActivity.textInfo.getText().toString());

        // Acts as a viewer: it sends the request line "123\r\n", reads one reply line and decodes
        // it into a JSON array with one object per probe. The 5 s timeout turns a silent server
        // into a failure instead of a hang.
        try (Socket s = new Socket(InetAddress.getByName("127.0.0.1"), Configkit.PORT)) {
            s.setSoTimeout(5000);
            s.getOutputStream().write("123\r\n".getBytes("UTF-8"));
            String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
            JSONArray info = new JSONArray(gunzip(line));
            assertEquals(2, info.getJSONObject(0).getInt("state"));
            // While a viewer is connected, a receiver for VIDEO_COMMAND is registered.
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(VIDEO_COMMAND)));
        }
        // the viewer has gone: its thread lets go of its receiver
        assertTrue(Phone.until(() -> !shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(VIDEO_COMMAND))));

        // The second click turns the link off and hides the SSID line.
        MainActivity.wifi.performClick();
        assertEquals(R.drawable.ic_wifi_4, MainActivity.wifi.getTag());
        assertEquals(View.GONE, MainActivity.textInfo.getVisibility());

        // no network: one blink, then off
        Wifi.off();
        MainActivity.wifi.performClick();
        assertEquals(R.drawable.ic_wifi_4, MainActivity.wifi.getTag());
        // Polls for up to 3 s in 50 ms steps until the blink shows the on icon. After 2.5 s more
        // the icon must be back to off, with isOpenWifi saved as false. The default of true makes
        // that check fail if the key was never written.
        long deadline = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < deadline && (int) MainActivity.wifi.getTag() != R.drawable.ic_wifi_5) Phone.idle(50);
        assertEquals(R.drawable.ic_wifi_5, MainActivity.wifi.getTag());
        Phone.idle(2500);
        assertEquals(R.drawable.ic_wifi_4, MainActivity.wifi.getTag());
        assertFalse(App.me().getShare().getBoolean("isOpenWifi", true));
    }

    @Test
    public void aReplacedWorkPageNoLongerOverwritesProbeOnesSnapshot() throws Exception {
        Wifi.loopback();
        Phone.launch(folder.getRoot(), CookingTest.FOUR_30_60_50_40);
        // Starts probe 1 on the four-probe work page with a preset before turning the link on.
        View work = CookingTest.workPage(4);
        work.findViewById(R.id.target_1).performClick();
        CookingTest.preset(1); // BEEF Rare
        work.findViewById(R.id.start_1).performClick();
        MainActivity.wifi.performClick();
        runStartedService();
        // Checks the Client_info snapshot ten times, 500 ms apart, so a stale page overwriting it
        // within about 5 s would show up. The "[]" default would make getJSONObject(0) throw, so
        // the key must already exist.
        for (int i = 0; i < 10; i++) {
            Phone.idle(500);
            JSONObject probe1 = new JSONArray(App.me().getShare().getString("Client_info", "[]")).getJSONObject(0);
            assertEquals("BEEF Rare", probe1.getString("name"));
            assertTrue(probe1.getBoolean("isStart"));
        }
    }

    @Test
    public void viewerMirrorsTheProbePhone() throws Exception {
        // A four-probe peer; viewer() launches this phone as its viewer on the given folder.
        phone = new ProbePhone(ProbePhone.fourProbes());
        MainActivity activity = phone.viewer(folder.getRoot());
        Fragment page = Phone.workPage(activity);
        assertTrue(page instanceof WorkFourFragment);
        // The expected texts below are the readings that ProbePhone.fourProbes gives the peer.
        assertEquals(4, TempSDKKit.getState());
        assertEquals("BEEF Rare", ProbePhone.text(page, R.id.name_1));
        assertEquals("52℃", ProbePhone.text(page, R.id.temperature_1));
        assertEquals("00:01:15", ProbePhone.text(page, R.id.time_1));
        assertEquals("50.3℃", ProbePhone.text(page, R.id.current_temperature_1));
        assertEquals("LAMB Medium", ProbePhone.text(page, R.id.name_3));
        assertEquals("00:00:30", ProbePhone.text(page, R.id.time_3));
        assertEquals("41.2℃", ProbePhone.text(page, R.id.current_temperature_3));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.start_2).getVisibility());
        // probe 1's alarm: its sound icon blinks, probe 3's stays
        boolean blinked = false;
        // Waits up to 2 s in 100 ms steps for probe 1's sound icon to disappear. At each step
        // probe 3's icon must still be visible.
        for (int i = 0; i < 20 && !blinked; i++) {
            Phone.idle(100);
            blinked = page.getView().findViewById(R.id.voice_1).getVisibility() == View.GONE;
            assertEquals(View.VISIBLE, page.getView().findViewById(R.id.voice_3).getVisibility());
        }
        assertTrue(blinked);
    }

    @Test
    public void linkStopsWhenTheProbePhoneOrTheNetworkGoes() throws Exception {
        phone = new ProbePhone(ProbePhone.fourProbes());
        MainActivity activity = phone.viewer(folder.getRoot());
        assertEquals("00:01:15", ProbePhone.text(Phone.workPage(activity), R.id.time_1));
        phone.close();
        // Once the peer is closed, polls for up to 15 s in 200 ms steps for the icon to leave the
        // on state.
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline && (int) MainActivity.wifi.getTag() == R.drawable.ic_wifi_5) Phone.idle(200);
        assertEquals(R.drawable.ic_wifi_4, MainActivity.wifi.getTag());

        MainActivity.wifi.performClick();
        assertEquals(R.drawable.ic_wifi_5, MainActivity.wifi.getTag());
        // A Wi-Fi disabled broadcast while linked must turn the link off.
        Intent wifiOff = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
        activity.sendBroadcast(wifiOff);
        Phone.idle(200);
        assertEquals(R.drawable.ic_wifi_4, MainActivity.wifi.getTag());

        // With Wi-Fi off but the hotspot on, the link can still be turned on. A hotspot
        // state-change broadcast then turns it off.
        Wifi.off();
        hotspotOn();
        MainActivity.wifi.performClick();
        assertEquals(R.drawable.ic_wifi_5, MainActivity.wifi.getTag());
        activity.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 11));
        Phone.idle(200);
        assertEquals(R.drawable.ic_wifi_4, MainActivity.wifi.getTag());
    }

    /** This phone's hotspot on (WifiManager asks its service for the hotspot's state). */
    private static void hotspotOn() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        ReflectionHelpers.setField(wifi, "mService", Proxy.newProxyInstance(IWifiManager.class.getClassLoader(),
                new Class<?>[]{IWifiManager.class}, (proxy, method, args) -> WifiManager.WIFI_AP_STATE_ENABLED));
    }

    @Test
    public void broadcastAddressComesFromTheWifiAddressAndMask() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0501a8c0; // 192.168.1.5, low byte first
        dhcp.netmask = 0x00ffffff; // 255.255.255.0
        shadowOf(wifi).setDhcpInfo(dhcp);
        assertEquals("192.168.1.255", NetworkUtil.getBroadcastAddress(RuntimeEnvironment.getApplication()));
        dhcp.ipAddress = 0x0700000a; // 10.0.0.7
        dhcp.netmask = 0x000000ff; // 255.0.0.0
        assertEquals("10.255.255.255", NetworkUtil.getBroadcastAddress(RuntimeEnvironment.getApplication()));
    }

    /** A main-thread handler that keeps a copy of each message. */
    private static Handler keeping(List<Message> got) {
        return new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                // Android recycles a message once handleMessage returns. Message.obtain makes a
                // copy, so the stored what and obj stay intact.
                got.add(Message.obtain(msg));
            }
        };
    }

    @Test
    public void clientThreadPassesOnVideoAndDataAndNoticesASilentProbePhone() throws Exception {
        final List<Message> got = new ArrayList<>();
        Handler handler = keeping(got);
        ClientThread client = new ClientThread(handler, "127.0.0.1");
        // A backlog of 1 on loopback is enough for the single ClientThread connection.
        try (ServerSocket server = new ServerSocket(Configkit.PORT, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(client).start();
            Socket probePhone = server.accept();
            // Sends a "$" line, then one gzip line. The client must pass on the host, then the
            // unzipped JSON, then report the silence.
            probePhone.getOutputStream().write(("$\n" + ProbePhone.gzip("[{\"index\":1,\"state\":1}]") + "\r\n").getBytes("UTF-8"));
            // The 15 s deadline leaves room beyond the 5 s of silence that ends the link.
            long deadline = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < deadline && got.size() < 3) Phone.idle(100);
            probePhone.close();
        } finally {
            // Quits the looper behind revHandler so the client thread ends. revHandler is null if
            // the thread never set one up.
            if (client.revHandler != null) client.revHandler.getLooper().quit();
        }
        assertEquals(3, got.size());
        assertEquals(0x12345, got.get(0).what);
        assertEquals("127.0.0.1", got.get(0).obj);
        assertEquals(0x12356, got.get(1).what);
        assertEquals("[{\"index\":1,\"state\":1}]", got.get(1).obj);
        // no answer for 5 s: the link is down
        assertEquals(0x1234567, got.get(2).what);
    }

    @Test
    public void clientThreadTellsOfARefusedOrClosedConnection() throws Exception {
        final List<Message> got = new ArrayList<>();
        Handler handler = keeping(got);
        // nothing listens
        new Thread(new ClientThread(handler, "127.0.0.1")).start();
        long deadline = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < deadline && got.isEmpty()) Phone.idle(100);
        assertEquals(1, got.size());
        assertEquals(0x1234567, got.get(0).what);

        // the probe phone closes the connection, well within the 5 s read timeout
        ClientThread client = new ClientThread(handler, "127.0.0.1");
        try (ServerSocket server = new ServerSocket(Configkit.PORT, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(client).start();
            // Accepting and closing at once gives the client an end of stream, not a timeout, so
            // the second message must arrive within 3 s.
            server.accept().close();
            deadline = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < deadline && got.size() < 2) Phone.idle(100);
        } finally {
            if (client.revHandler != null) client.revHandler.getLooper().quit();
        }
        assertEquals(2, got.size());
        assertEquals(0x1234567, got.get(1).what);
    }
}
