/*
 * Runs a TCP server on Configkit.PORT inside a bound Android service. onCreate starts one thread
 * that accepts clients in a loop, adds each socket to the static socketList and hands it to a
 * ServiceThreada thread. SocketReceiver starts a second path on a reconnect broadcast: it opens a
 * new ServerSocket on the same port, accepts one client and runs SocketReceiveThread. That thread
 * answers each read with saved client info and reports received text, the client address and
 * disconnects through SOCKET_RCV broadcasts. Both paths write the shared mServerSocket field, and
 * the stop flag links the accept and receive threads.
 */
package com.dradevel.bbq.kit;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.dradevel.bbq.App;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class MyService extends Service {
    public static final String SOCKET_ACTION = "com.jia.Socket.Control";
    public static final String SOCKET_RCV = "com.jia.Socket.ReceiveStr";

    private SocketReceiver socketReceiver;

    private MyBinder myBinder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent) {
       // Every binding gets the same MyBinder instance.
       return myBinder;
    }

    /**
     * Static, so it outlives the service instance; nothing in this class removes entries, so
     * sockets accepted in onCreate stay listed after they close.
     */
    public static List<Socket> socketList = new ArrayList<>();

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true asks the system to call onRebind when clients bind again after all have
        // unbound.
        return true;
    }


    private Socket clientSocket = null;
    private ServerSocket mServerSocket = null;
    private SocketAcceptThread socketAcceptThread = null;
    private SocketReceiveThread socketReceiveThread = null;
    private boolean stop = true;
    @Override
    public void onCreate() {
        new Thread(){
            public void run() {
                try {
                    // Assigns the shared mServerSocket field, which SocketAcceptThread also
                    // assigns and SocketReceiveThread checks.
                    mServerSocket = new ServerSocket(Configkit.PORT);
                    // Runs until accept throws, for example when onDestroy closes mServerSocket,
                    // and gives each accepted client its own thread.
                    while (true) {
                        Socket clientSocket = mServerSocket.accept();
                        socketList.add(clientSocket);
                        new Thread(new ServiceThreada(clientSocket)).start();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            };
        }.start();

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // frees the port
        try {
            // Closing makes a blocked accept throw, which ends whichever accept loop uses the
            // socket currently held in the field.
            if (mServerSocket != null) mServerSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 收到重连广播时，重新启动连接线程
     */
    public class SocketReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            // Senders of SOCKET_ACTION must include an ACTION string extra, because the extras and
            // that string are used without a null check; only the value reconnect starts a new
            // accept thread.
            if (action.equals(SOCKET_ACTION) && extras.getString("ACTION").equals("reconnect")) {
                Log.d("service", "socket service: reconnect.");
                socketAcceptThread = new SocketAcceptThread();
                socketAcceptThread.start();
            }
        }
    }

    /**
     * 接收线程：连接成功后接收消息并广播出去；连接断开时关闭ServerSocket并广播断开消息
     */
    private class SocketReceiveThread extends Thread {
        private InputStream inputStream = null;
        private OutputStream outputStream = null;
        private String received = null;
        private byte[] buffer;

        Socket socket;

        SocketReceiveThread(Socket client) {
            Log.d("service", "socket service - SocketReceiveThread");
            try {
                inputStream = client.getInputStream();
                outputStream = client.getOutputStream();
                socket=client;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            Log.d("service", "socket service - SocketReceiveThread::run");
            // stop starts true and is cleared by SocketAcceptThread just before start; it is set
            // again here when a closed peer fails the urgent-data probe.
            while (!stop && !mServerSocket.isClosed()) {
                // A fresh 2048-byte buffer per read keeps bytes of an earlier, longer message out
                // of the text. Example: a 5-byte read leaves 2043 zero bytes, which trim removes
                // because it strips every char up to space.
                buffer = new byte[2048];
                try {
                    int ret = inputStream.read(buffer);
                    // -1 means the peer closed its side, and sendUrgentData probes the link. If
                    // the probe succeeds, the loop goes on with the zero-filled buffer, which
                    // trims to an empty string.
                    if(-1==ret){
                        try {
                            socket.sendUrgentData(255);
                        } catch (Exception ex) {
                            Log.v("service", "disconnect!!!");

                            // On a failed probe, both stop and the closed server socket end the
                            // loop at the next check, and continue skips the reply for this round.
                            stop = true;
                            if (mServerSocket != null) {
                                mServerSocket.close();
                            }

                            Intent intent = new Intent(SOCKET_RCV);
                            intent.putExtra("action", "Disconnect");
                            intent.putExtra("content", "read is -1 & Urgent Exception!");
                            sendBroadcast(intent);

                            continue;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A read error leaves the loop and falls through to closing the client socket.
                    break;
                }
                try {
                    received = new String(buffer, "UTF-8").trim();
                    Log.d("来自客户端：",received+"");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                String content =
                        App.me().getShare().getString("Client_info", null);
                // Fixed text replaces the saved Client_info when none is stored or isOpenWifi is
                // off.
                if (content == null || !App.me().getShare().getBoolean("isOpenWifi",false)) {
                    content = "第一次连接成功";
                }

                // With isOpenWifi off, the loop ends before writing a reply or broadcasting the
                // received text.
                if (!App.me().getShare().getBoolean("isOpenWifi",false) ) {
                    break;
                }
                if (!socket.isClosed()) {
                    try {
                        // One reply is written per read, with no delimiter after it.
                        outputStream.write(content.getBytes("UTF-8"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                Intent intent = new Intent(SOCKET_RCV);
                intent.putExtra("action", "RcvStr");
                intent.putExtra("content", received);
                // Each received chunk is broadcast as RcvStr after the reply has been written.
                sendBroadcast(intent);
            }
            try {
                // However the loop ends, the client socket is closed here; mServerSocket is closed
                // only on the failed-probe path.
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 连接线程：获取到连接后启动接收线程
     */
    private class SocketAcceptThread extends Thread {
        @Override
        public void run() {
            Log.d("service", "socket service - SocketAcceptThread::run");

            try {
                // Assigns a new server socket to the shared field; if binding fails, for example
                // because the port is taken, the thread ends without any broadcast.
                mServerSocket = new ServerSocket(Configkit.PORT);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            try {
                // Accepts exactly one client; this thread takes no later connections.
                clientSocket = mServerSocket.accept(); //等待客户端的连接
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            // 客户端连接成功后，启动接收线程
            socketReceiveThread = new SocketReceiveThread(clientSocket);
            // stop must be cleared before start, because it starts as true and the receive loop
            // would otherwise exit at once.
            stop = false;
            socketReceiveThread.start();

            // 将连接的客户端IP广播出去
            Intent intent = new Intent(SOCKET_RCV);
            intent.putExtra("action", "ClientIP");
            // This is sent after the receive thread has started, so RcvStr broadcasts can arrive
            // before ClientIP.
            intent.putExtra("content", clientSocket.getInetAddress().getHostAddress());
            sendBroadcast(intent);
        }
    }

    public class MyBinder extends Binder{//定义内部类继承Binder
            /**
             * Returns a fixed prefix joined with the argument; binder clients call it on the
             * instance returned from onBind.
             */
            public String getResult(String num){
            return"fucking......"+num;
            }
         }
}
