/*
 * Plays a second phone for a test, entirely over 127.0.0.1. Two threads start in the constructor:
 * one sends the announcement datagram every 500 ms, and one accepts a single viewer on the info
 * port and answers every line it reads. video(...) opens the camera port, checks a length-prefixed
 * password and then streams the same JPEG until close(). The caller thread and the worker threads
 * share the client socket and the running flag. video must come after the viewer has connected,
 * because it writes "$" to client, which is null until accept returns.
 */
package com.dradevel.bbq;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.widget.TextView;

import com.dradevel.bbq.fragment.WorkFourFragment;
import com.dradevel.bbq.kit.Configkit;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.zip.GZIPOutputStream;

/**
 * The other phone of a test, played with plain sockets on 127.0.0.1: a probe phone that announces
 * "I am server" on UDP 5433, answers each line on TCP 49111 with gzip+Base64 of its Client_info as
 * ServiceThreada does, and on video(...) tells the viewer "$" and sends camera frames from TCP 8888
 * as ConnectionManager does.
 */
public class ProbePhone {

    /**
     * Every socket binds to or sends to this address, so no packet leaves the machine.
     */
    final InetAddress loopback = InetAddress.getByName("127.0.0.1");
    /**
     * Field initializers run before the constructor body, so the port is already listening when
     * the accept thread starts; a port in use makes the constructor throw.
     */
    final ServerSocket server = new ServerSocket(49111, 5, loopback);
    /**
     * Port 0 takes any free local port, since only the destination port 5433 matters to the
     * listener.
     */
    final DatagramSocket udp = new DatagramSocket(0, loopback);
    ServerSocket videoServer;
    /**
     * Volatile because worker threads assign these sockets while video() and close() read them on
     * the test thread.
     */
    volatile Socket client, videoClient;
    volatile boolean running = true;

    public ProbePhone(final String info) throws Exception {
        // The announcer stops when running turns false, or on the first exception, such as the one
        // send throws after close() shuts the socket.
        new Thread() {
            public void run() {
                byte[] text = "I am server".getBytes();
                while (running) {
                    try {
                        udp.send(new DatagramPacket(text, text.length, loopback, 5433));
                        Thread.sleep(500);
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        }.start();
        // Only one connection is ever accepted. Every line the viewer sends, whatever its text,
        // gets the same CRLF-terminated reply.
        new Thread() {
            public void run() {
                try {
                    client = server.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    while (in.readLine() != null) {
                        write(client, gzip(info) + "\r\n");
                    }
                } catch (Exception e) {
                    // gone
                }
            }
        }.start();
    }

    /** Starts video: a sender with this password on 8888, then "$" to the viewer. */
    public void video(final String password) throws Exception {
        // The port is bound on the caller thread before "$" goes out, so the viewer can connect as
        // soon as it reads "$".
        videoServer = new ServerSocket(8888, 5, loopback);
        new Thread() {
            public void run() {
                try {
                    videoClient = videoServer.accept();
                    DataInputStream in = new DataInputStream(videoClient.getInputStream());
                    // Handshake: a 4-byte big-endian length, then that many password bytes,
                    // decoded with the platform charset. A bad length throws and the thread ends
                    // quietly.
                    byte[] given = new byte[in.readInt()];
                    in.readFully(given);
                    DataOutputStream out = new DataOutputStream(videoClient.getOutputStream());
                    // A wrong password gets a single 0 byte and the connection closed; a right one
                    // gets 1.
                    if (!password.equals(new String(given))) {
                        out.write(0);
                        videoClient.close();
                        return;
                    }
                    out.write(1);
                    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                    // One blank 172×240 frame is compressed once and resent. Each frame is a 0
                    // byte, an int length, then the bytes, every 200 ms (five frames a second).
                    Bitmap.createBitmap(172, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
                    while (running) {
                        out.write(0);
                        out.writeInt(jpeg.size());
                        out.write(jpeg.toByteArray());
                        out.flush();
                        Thread.sleep(200);
                    }
                } catch (Exception e) {
                    // gone
                }
            }
        }.start();
        // Ends with LF only, unlike the CRLF replies.
        write(client, "$\n");
    }

    /**
     * Writes the whole line in one call while holding the stream's lock, so this line and the
     * reply thread's lines don't interleave.
     */
    private static void write(Socket socket, String line) throws Exception {
        OutputStream out = socket.getOutputStream();
        synchronized (out) {
            out.write(line.getBytes("UTF-8"));
        }
    }

    /** The phone goes away. */
    public void close() throws Exception {
        // The flag drops first, then each close unblocks accept, readLine or readInt with an
        // exception that the threads treat as the phone having gone.
        running = false;
        udp.close();
        server.close();
        // Either connection may never have been made, so each is closed only if present.
        if (client != null) client.close();
        if (videoServer != null) videoServer.close();
        if (videoClient != null) videoClient.close();
    }

    public static String gzip(String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bytes);
        out.write(text.getBytes("UTF-8"));
        out.close();
        // NO_WRAP keeps the Base64 text free of line breaks, so one reply stays one line of the
        // line protocol.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /** One probe's snapshot as the probe phone's work page writes it into Client_info. */
    static JSONObject probe(int index, String name, String target, int time, boolean started, String reading,
                            boolean alarm) throws Exception {
        // The alarm flag sets both isVoiceAnim and is_playing, and started sets both isStart and
        // isTimeStart; the keys are spelled as the app reads them.
        return new JSONObject().put("state", 4).put("index", index).put("name", name).put("temperature", target)
                .put("time", time).put("temp_type", false).put("isVoice", true).put("isVoiceAnim", alarm)
                .put("isStart", started).put("isTimeStart", started).put("CuurTemp", reading)
                .put("is_playing", alarm).put("recordTemp", "[]");
    }

    /** Four probes: 1 cooking and at its alarm, 3 cooking, 2 and 4 not started. */
    public static String fourProbes() throws Exception {
        // Probe 1's time of 75 s is what the viewer later shows as "00:01:15".
        return new JSONArray()
                .put(probe(1, "BEEF Rare", "52℃", 75, true, "50.3", true))
                .put(probe(2, "PORK", "71℃", 0, false, "0.0", false))
                .put(probe(3, "LAMB Medium", "60℃", 30, true, "41.2", false))
                .put(probe(4, "FISH", "55℃", 0, false, "0.0", false)).toString();
    }

    /** The viewer's work page. */
    public static String text(Fragment page, int id) {
        // The page must have a view and contain this id; otherwise this throws.
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /** Launches a viewer (no probe) and taps its wifi icon; returns once it mirrors this phone's fourProbes(). */
    public MainActivity viewer(File dir) throws Exception {
        // Order matters: the loopback network and STATE_SOCKET are set before launch, the launch
        // has no frames (no probe), and 2 s of idling come before the wifi tap.
        Wifi.loopback();
        Configkit.STATE_SOCKET = 1;
        MainActivity activity = Phone.launch(dir);
        Phone.idle(2000);
        MainActivity.wifi.performClick();
        long deadline = System.currentTimeMillis() + 30000;
        // The wait ends on a four-probe page whose probe 1 clock reads 75 s (fourProbes). After 30
        // s the activity is returned anyway, so the caller must check the screen itself.
        while (System.currentTimeMillis() < deadline
                && !(Phone.workPage(activity) instanceof WorkFourFragment && "00:01:15".equals(text(Phone.workPage(activity), R.id.time_1)))) {
            Phone.idle(500);
        }
        return activity;
    }
}
