package com.dradevel.bbq.video;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Sends camera frames to the viewers that CarService (port 8888) has let in with the password.
 * Each frame is one flag byte (1 = screen flipped), a 4-byte length and the JPEG bytes.
 */
public class ConnectionManager {
    private static final String TAG = "ConnectionManager";
    private String password;
    private CarService carService;
    private volatile boolean isRunning = false;
    private ConnectionListener connectionListener;
    private Handler handler;

    public interface ConnectionListener {
        void onControllerConnected(Socket controllerSocket);

        void onControllerClosed();
    }

    public ConnectionManager(String password) {
        this.password = password;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // CarService posts 3 when a viewer gave the right password, 4 when it did not.
                if (msg.what == 3) {
                    if (isRunning && connectionListener != null) {
                        connectionListener.onControllerConnected((Socket) msg.obj);
                    }
                } else if (msg.what == 4) {
                    Log.d(TAG, "wrong password");
                }
            }
        };
    }

    public void start() {
        isRunning = true;
        carService = new CarService(handler, password);
        // Its own thread, so the accept loop does not hold up other AsyncTasks.
        carService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    /**
     * @return true when at least one viewer is connected
     */
    public boolean isExistDevice() {
        CarService service = carService;
        if (service == null) {
            return false;
        }
        synchronized (service.sockets) {
            return !service.sockets.isEmpty();
        }
    }

    /**
     * Sends one JPEG frame to every viewer. A viewer whose socket fails is dropped.
     */
    public void sendImageData(byte[] data) {
        CarService service = carService;
        if (service == null) {
            return;
        }
        byte[] head = new byte[5];
        head[0] = (byte) (CameraManager.isScreenFlipped ? 1 : 0);
        head[1] = (byte) (data.length >>> 24);
        head[2] = (byte) (data.length >>> 16);
        head[3] = (byte) (data.length >>> 8);
        head[4] = (byte) data.length;
        boolean closed = false;
        synchronized (service.sockets) {
            Iterator<Socket> iterator = service.sockets.iterator();
            while (iterator.hasNext()) {
                Socket socket = iterator.next();
                try {
                    OutputStream out = socket.getOutputStream();
                    out.write(head);
                    out.write(data);
                    out.flush();
                } catch (IOException e) {
                    iterator.remove();
                    try {
                        socket.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    closed = true;
                }
            }
        }
        if (closed) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isRunning && connectionListener != null) {
                        connectionListener.onControllerClosed();
                    }
                }
            });
        }
    }

    public void stop() {
        isRunning = false;
        if (carService != null) {
            carService.killTask();
        }
    }
}
