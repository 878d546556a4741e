/*
 * Connects as a TCP client to a host on Configkit.PORT and relays traffic between the socket and
 * Android handlers. run connects, starts a reader thread that turns each received line into
 * messages for handler, then makes the calling thread a Looper thread whose revHandler writes
 * outgoing text. To transmit, a caller posts what 0x345 to revHandler, and obj goes out as one
 * CRLF-terminated UTF-8 line. revHandler is null until run reaches that point. Disconnects and
 * errors reach handler as what 0x1234567, and a connect timeout as what 0x123.
 */
package com.dradevel.bbq.kit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.zip.GZIPInputStream;

public class ClientThread implements Runnable {

    private Socket socket;
    BufferedReader br = null;
    OutputStream os = null;
    Handler handler;
    public Handler revHandler;


    String HOST;

    public ClientThread(Handler handler, String sHOST) {
        this.handler = handler;
        HOST = sHOST;
    }

    /**
     * Decodes Base64, inflates the result through GZIPInputStream in 1 KB chunks, and returns the
     * bytes as text in the platform default charset. Empty or null input gives null, and so does
     * any IOException, for example when the data is not gzip; malformed Base64 throws
     * IllegalArgumentException, which is not caught here.
     */
    public static String decompressForGzip(String gzip) {

        if (!TextUtils.isEmpty(gzip)) {
               byte[] data = Base64.decode(gzip, Base64.DEFAULT);
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                GZIPInputStream gis = new GZIPInputStream(bis);
                byte[] buf = new byte[1024];
                int num = -1;
                // read returns -1 at end of stream, and the loop stops on any count that is not
                // positive.
                while ((num = gis.read(buf, 0, buf.length)) > 0) {
                    bos.write(buf, 0, num);
                }
                gis.close();
                bis.close();
                bos.close();
                // ByteArrayOutputStream keeps its data after close, so toString still returns the
                // full text here.
                return bos.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void run() {

        socket = new Socket();
        try {
            // The connect attempt gives up after 5 s, and that timeout goes to the
            // SocketTimeoutException handler below.
            socket.connect(new InetSocketAddress(HOST, Configkit.PORT), 5000);
            // This 5 s read timeout applies to the reader thread's readLine: a line not arriving
            // in time throws there and is reported as a disconnect (0x1234567).
            socket.setSoTimeout(5000);
            br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            os = socket.getOutputStream();
            new Thread() {
                @Override
                public void run() {
                    String content = null;
                    try {
                        while ((content = br.readLine()) != null) {

                            // A line containing a dollar sign first sends 0x12345 carrying the
                            // host; every dollar sign is then stripped before the line is decoded
                            // like any other.
                            if (content.contains("$")) {
                                content = content.replace("$", "");
                                Message message = new Message();
                                message.what = 0x12345;
                                message.obj = HOST;
                                handler.sendMessage(message);
                                Log.d("开启摄像头","收到服务端通知开启摄像头");
                            }
                            Log.w("content", "content:" + content);
                            // Every line, marker or not, is tried as Base64 gzip, and lines that
                            // fail to decompress send no message.
                            String decompressed = ClientThread.decompressForGzip(content);
                            if(decompressed != null){
                                Message message = new Message();
                                message.what = 0x12356;
                                message.obj = decompressed;
                                handler.sendMessage(message);
                            }
                        }
                        // 服务端关闭了连接
                        handler.sendEmptyMessage(0x1234567);
                    } catch (IOException e) {
                        // Any read failure, including a read timeout, is reported the same way as
                        // the server closing the stream.
                        e.printStackTrace();
                        Log.d("服务端断开","(Android服务端)已经断开");
                        Message message = new Message();
                        message.what = 0x1234567;
                        handler.sendMessage(message);
                        e.printStackTrace();

                    }
                }
            }.start();
            // Turns the thread that called run into a message loop; Looper.loop blocks here, so
            // run returns only if the loop quits or setup throws.
            Looper.prepare();
            // Created after Looper.prepare so it binds to this thread's looper; other threads must
            // wait until it is non-null before posting.
            revHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Only what 0x345 is handled and other codes are ignored; a write failure is
                    // reported to handler as a disconnect.
                    if (msg.what == 0x345) {
                        try {
                            os.write((msg.obj.toString() + "\r\n").getBytes("utf-8"));
                        } catch (Exception e) {
                            Log.d("服务端断开","(iOS服务端)已经断开");
                            Message message = new Message();
                            message.what = 0x1234567;
                            handler.sendMessage(message);
                            e.printStackTrace();
                        }
                    }
                }
            };
            Looper.loop();
        } catch (SocketTimeoutException e) {

            // 超时发送信息给主界面
            Message message = new Message();
            // 0x123 with a text obj tells the receiving handler that the connection attempt timed
            // out.
            message.what = 0x123;
            message.obj = "网络连接超时！";
            handler.sendMessage(message);
        } catch (IOException e1) {
            e1.printStackTrace();
            // Other connection errors, such as a refused connection, are reported as a disconnect.
            handler.sendEmptyMessage(0x1234567);
        }

    }
}
