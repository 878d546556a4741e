/*
 * Runs a connect, handshake and read loop on a background thread started by start(), and posts
 * every result to listeners through a main-looper Handler. Two fields link the threads: the
 * volatile isRunning, which stop() or a final error clears to end the loop, and the volatile
 * socket, which lets stop() close the current connection so a blocked read throws. An EOFException
 * or a failed connect before acceptance leads to a retry after RETRY_DELAY. A wrong password, an
 * unknown host or a lost accepted link clears isRunning and ends the loop with one listener call.
 * The static current makes each start() stop the receiver that ran before.
 */
package com.dradevel.bbq.video.receive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Receives camera frames from the sender's CarService on port 8888. It sends the password
 * (4-byte length, then the bytes), reads one answer byte (1 = accepted, 0 = wrong password), then
 * frames of one flag byte (1 = screen flipped), a 4-byte length and the JPEG bytes.
 * A sender that is not there yet, or that ends its video, is waited for again until stop().
 * Callbacks run on the UI thread.
 */
public class ReceiveConnectionManager {
    private static final String TAG = "ReceiveConnection";
    private static final int PORT = 8888;
    /**
     * Milliseconds allowed for each connect attempt.
     */
    private static final int CONNECT_TIMEOUT = 3000;
    /**
     * Milliseconds waited between attempts, after a closed sender or one not yet listening.
     */
    private static final int RETRY_DELAY = 1000;

    // Only one receiver runs at a time: start() stops the one before.
    private static ReceiveConnectionManager current;

    private Handler handler;
    private String host;
    private String password;
    /**
     * Written by stop() on the caller's thread and read by the receive thread, hence volatile.
     */
    private volatile boolean isRunning = false;
    /**
     * Socket of the attempt in progress, published so that stop() on another thread can close it.
     */
    private volatile Socket socket;
    private ConnectionListener connectionListener;
    private IOIOResponseListener responseListener;

    public interface ConnectionListener {
        void onConnectionFailed();

        void onConnectionDown();

        void onWrongPassword();
    }

    public interface IOIOResponseListener {
        void onIOIOConnected();

        void onPictureTaken();

        void onCameraImageIncoming(Bitmap bitmap, boolean isScreenFlipped);
    }

    public ReceiveConnectionManager(Context context, String host, String password) {
        this.handler = new Handler(context.getMainLooper());
        this.host = host;
        this.password = password;
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public void setResponseListener(IOIOResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public void start() {
        // The class lock guards the static current, so two concurrent start() calls cannot both
        // stay registered.
        synchronized (ReceiveConnectionManager.class) {
            if (current != null && current != this) {
                current.stop();
            }
            current = this;
        }
        isRunning = true;
        new Thread() {
            @Override
            public void run() {
                receive();
            }
        }.start();
    }

    public void stop() {
        isRunning = false;
        // Closing makes a blocked read throw; with isRunning already false the catch posts nothing
        // and the loop ends.
        closeSocket(socket);
    }

    private void receive() {
        while (isRunning) {
            // A fresh Socket on each pass, since a closed one cannot connect again.
            Socket s = new Socket();
            socket = s;
            boolean isConnected = false;
            try {
                s.connect(new InetSocketAddress(host, PORT), CONNECT_TIMEOUT);
                OutputStream out = s.getOutputStream();
                byte[] bytes = password.getBytes();
                // Length sent high byte first: a four-byte password gives 00 00 00 04 and then its
                // bytes.
                out.write(new byte[]{(byte) (bytes.length >>> 24), (byte) (bytes.length >>> 16),
                        (byte) (bytes.length >>> 8), (byte) bytes.length});
                out.write(bytes);
                out.flush();
                DataInputStream in = new DataInputStream(s.getInputStream());
                // A sender closing before it answers throws EOFException and is retried; any
                // answer other than 1 ends the loop for good, with no retry.
                if (in.readUnsignedByte() != 1) {
                    Log.d(TAG, "wrong password");
                    isRunning = false;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (connectionListener != null) {
                                connectionListener.onWrongPassword();
                            }
                        }
                    });
                    break;
                }
                // From here an IOException means a lost link, not a sender that is not listening
                // yet.
                isConnected = true;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the runnable runs, so nothing is reported after stop().
                        if (isRunning && responseListener != null) {
                            responseListener.onIOIOConnected();
                        }
                    }
                });
                while (isRunning) {
                    final boolean isScreenFlipped = in.readUnsignedByte() == 1;
                    // readInt takes the four length bytes high byte first: 00 00 30 39 gives a
                    // 12345-byte array.
                    byte[] data = new byte[in.readInt()];
                    // Blocks until the whole JPEG has arrived; a sender closing mid-frame throws
                    // EOFException and leads to a reconnect.
                    in.readFully(data);
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // A frame that does not decode is dropped and the connection is kept.
                    if (bitmap != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (isRunning && responseListener != null) {
                                    responseListener.onCameraImageIncoming(bitmap, isScreenFlipped);
                                }
                            }
                        });
                    }
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
                // A name that does not resolve fails the same way on every try, so the loop stops
                // and reports once.
                if (isRunning) {
                    isRunning = false;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (connectionListener != null) {
                                connectionListener.onConnectionFailed();
                            }
                        }
                    });
                }
            } catch (EOFException e) {
                // The sender closed: it has stopped its video, wait for it again.
                Log.d(TAG, "sender closed");
            } catch (IOException e) {
                // Before the password is accepted this is a sender that is not there yet.
                if (isConnected && isRunning) {
                    // EOFException is an IOException but is caught above and leads to a retry;
                    // other errors after acceptance end the loop.
                    e.printStackTrace();
                    isRunning = false;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (connectionListener != null) {
                                connectionListener.onConnectionDown();
                            }
                        }
                    });
                }
            } finally {
                // Also runs on the break after a wrong password, so every attempt's socket is
                // closed.
                closeSocket(s);
            }
            // Skipped once isRunning is false, so stop() or a final error exits without the delay.
            if (isRunning) {
                try {
                    Thread.sleep(RETRY_DELAY);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    private void closeSocket(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
