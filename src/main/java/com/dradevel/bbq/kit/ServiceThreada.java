/*
 * Serves one client socket. For each request line it reads, run sends back the "Client_info"
 * preference, gzip-compressed and Base64-encoded, as a single CRLF-terminated line. The loop ends
 * when the stream ends, a read fails or "isOpenWifi" is off; run then unregisters its receiver and
 * closes the socket. While run is active, a broadcast with the receiver's action makes a separate
 * thread write a "$" line to the same socket through startVideoCommand. That line can therefore
 * interleave with replies from run.
 */
package com.dradevel.bbq.kit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.dradevel.bbq.App;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.zip.GZIPOutputStream;

public class ServiceThreada implements Runnable {

	Socket socket = null;
	BufferedReader br = null;
	private MyBroadcastReceiver myReceiver;
	private IntentFilter intentFilter;

	public ServiceThreada(Socket socket) {
		this.socket = socket;
		try {
			br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null for null or empty text. Otherwise it gzips the default-charset bytes and
	 * Base64-encodes them with NO_WRAP, so the result has no line breaks and fits on one protocol
	 * line.
	 */
	public String compressForGzip(String text) {
		String base64 = null;
		if (TextUtils.isEmpty(text)) {
			return base64; // 判断有数据没有
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// 使用默认缓冲区大小创建新的输出流
			GZIPOutputStream gzip = new GZIPOutputStream(baos);
			gzip.write(text.getBytes()); // 写入输出流
			// Closing the gzip stream writes its trailer; reading baos before this would give
			// truncated data.
			gzip.close();
			byte[] compressed = baos.toByteArray();
			baos.flush();
			baos.close();
			base64 = Base64.encodeToString(compressed, Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return base64;
	}

	/**
	 * 读数据
	 * 
	 * @return line
	 */
	public String readFromClient() {
		String line = null;
		try {
			line = br.readLine();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null means end of stream or a failed read, and either one ends run's loop.
		return line;
	}

	@Override
	public void run() {
		intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.dradevel.bbq.kit.ServiceThreada.MyBroadcastReceiver");
		myReceiver = new MyBroadcastReceiver();
		App.me().registerReceiver(myReceiver, intentFilter);
		/**
		 * 读取客户端传递的数据
		 */
		while (true) {
			String request = readFromClient();

			try {
				if (request != null
						&& App.me().getShare()
								.getBoolean("isOpenWifi", false)) {
					OutputStream out = socket.getOutputStream();
					String reply = App.me().getShare()
							.getString("Client_info", null);

					// If Client_info is unset, reply is null and the literal text "null" is sent.
					reply = compressForGzip(reply);

					// clientInfo is only logged, never sent.
					String clientInfo = "第一次连接成功";
					if (App.me().getShare()
							.getString("Client_info", null) != null
							&& App.me().getShare()
									.getBoolean("isOpenWifi", false)) {
						clientInfo = App.me().getShare()
								.getString("Client_info", null);
					}
					Log.d("str====", clientInfo + "");
					if (!socket.isClosed()) {
						try {

							out.write((reply + "\r\n").getBytes("utf-8"));
							out.flush();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				} else {
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Pairs with the registration at the start of run, so broadcasts stop reaching a socket
		// that is about to close.
		App.me().unregisterReceiver(myReceiver);
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void startVideoCommand() {
		try {

			if (App.me().getShare().getBoolean("isOpenWifi", false)) {
				OutputStream out = socket.getOutputStream();
				if (!socket.isClosed()) {
					try {

						// Ends with "\n" only, unlike run's replies, which end with "\r\n".
						out.write(("$" + "\n").getBytes("UTF-8"));
						out.flush();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The write runs on its own thread because onReceive runs on the main thread, where
			// Android forbids network I/O.
			new Thread() {
				@Override
				public void run() {
					startVideoCommand();
				}

			}.start();
		}
	}

}
