/*
 * Runs a background TCP server on port 8888 that admits clients by password. Each client sends a
 * four-byte length and then that many password bytes. A case-insensitive match gets a reply byte 1
 * and joins the shared sockets list; anything else gets 0 and is closed. Each outcome is posted to
 * the handler as message 3 or 4 with the socket. Two-second timeouts let the loop notice killTask,
 * which clears the flag and closes the server socket and every listed socket.
 */
package com.dradevel.bbq.video;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

public class CarService extends AsyncTask<Void,Void,Void>{
    private static final String TAG = "CarService";
    private static final int PORT = 8888;
    private Handler handler;
    private ServerSocket serverSocket;
    /**
     * Volatile because killTask writes it from another thread while the accept loop reads it.
     */
    private volatile boolean isTaskRunning = true;
    private Socket socket;
    private String password;
    /**
     * Guarded by locking on the list itself, both here when adding and in killTask when closing
     * and clearing.
     */
    public ArrayList<Socket> sockets = new ArrayList<>();
    private InputStream inputStream;
    private DataInputStream dataInputStream;

    public CarService(Handler handler,String password) {
        this.handler = handler;
        this.password = password;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Log.d("doInBackground","doInBackground");
        try {
            serverSocket = new ServerSocket(PORT);
            // The timeout makes accept throw regularly, so the loop rechecks isTaskRunning even
            // when no client connects.
            serverSocket.setSoTimeout(2000);
            Log.d(TAG,"Waiting for connect=============");
            while(isTaskRunning){
                socket = null;
                try {
                    socket = serverSocket.accept();
                    socket.setSoTimeout(2000);
                    inputStream = socket.getInputStream();
                    dataInputStream = new DataInputStream(inputStream);
                    // 客户端先发送密码长度，再发送密码内容
                    int size = dataInputStream.readInt();
                    String receivedPassword = null;
                    // Checking the length before allocating means a negative or oversized value
                    // leaves receivedPassword null, so the client is refused. For example, a
                    // 6-character password allows up to 24 bytes.
                    if(size >= 0 && size <= maxPasswordBytes()){
                        byte[] bytes = new byte[size];
                        dataInputStream.readFully(bytes);
                        receivedPassword = new String(bytes);
                    }
                    if(receivedPassword != null && receivedPassword.equalsIgnoreCase(password)){
                        Log.d("password","密码正确");
                        // Answers 1, then the socket joins the list that frames are sent to.
                        socket.getOutputStream().write(1);
                        synchronized (sockets) {
                            // Rechecked under the lock, so a socket admitted while killTask runs
                            // is closed instead of being added after the list was cleared.
                            if (!isTaskRunning) {
                                socket.close();
                                continue;
                            }
                            sockets.add(socket);
                        }
                        // 3: 密码正确
                        handler.obtainMessage(3,socket).sendToTarget();
                    }else{
                        // Answers 0 and closes.
                        socket.getOutputStream().write(0);
                        socket.close();
                        // 4: 密码错误
                        handler.obtainMessage(4,socket).sendToTarget();
                    }
                    Log.d("addr",socket.getInetAddress().toString());
                }catch (InterruptedIOException e){
                    Log.d(TAG,"Waiting for connect");
                    closeSocket(socket);
                } catch (IOException e) {
                    // A client that leaves during the password ends only its own socket.
                    e.printStackTrace();
                    closeSocket(socket);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after the loop exits or after creating or configuring the server socket fails.
        if(serverSocket != null){
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    private int maxPasswordBytes(){
        // Four bytes per character bounds the password's encoded size. A null password gives 0,
        // and because equalsIgnoreCase(null) is false, every client is then refused.
        return password == null ? 0 : password.length() * 4;
    }
    private void closeSocket(Socket socket){
        if(socket != null){
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Stops accepting and closes the server socket and every accepted socket.
     */
    public void killTask(){
        // Cleared before closing the server socket, so the accept that fails on the closed socket
        // falls out of the loop instead of waiting again.
        isTaskRunning = false;
        if(serverSocket != null){
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        synchronized (sockets) {
            for (Socket s : sockets) {
                closeSocket(s);
            }
            sockets.clear();
        }
    }
}
