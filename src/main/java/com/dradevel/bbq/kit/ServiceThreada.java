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

	Socket s = null;
	BufferedReader br = null;
	private MyBroadcastReceiver myReceiver;
	private IntentFilter intentFilter;

	public ServiceThreada(Socket s) {
		this.s = s;
		try {
			br = new BufferedReader(new InputStreamReader(s.getInputStream()));
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public String compressForGzip(String str) {
		String base64 = null;
		if (TextUtils.isEmpty(str)) {
			return base64; // 判断有数据没有
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// 使用默认缓冲区大小创建新的输出流
			GZIPOutputStream gzip = new GZIPOutputStream(baos);
			gzip.write(str.getBytes()); // 写入输出流
			gzip.close();
			byte[] b = baos.toByteArray();
			baos.flush();
			baos.close();
			base64 = Base64.encodeToString(b, 2);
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
	 * @return str
	 */
	public String readFromClient() {
		String str = null;
		try {
			str = br.readLine();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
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
			String str = readFromClient();

			try {
				if (str != null
						&& App.me().getShare()
								.getBoolean("isOpenWifi", false)) {
					OutputStream out = s.getOutputStream();
					String str0 = App.me().getShare()
							.getString("Client_info", null);

					str0 = compressForGzip(str0);

					String str1 = "第一次连接成功";
					if (App.me().getShare()
							.getString("Client_info", null) != null
							&& App.me().getShare()
									.getBoolean("isOpenWifi", false)) {
						str1 = App.me().getShare()
								.getString("Client_info", null);
					}
					Log.d("str====", str1 + "");
					if (!s.isClosed()) {
						try {

							out.write((str0 + "\r\n").getBytes("utf-8"));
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
		App.me().unregisterReceiver(myReceiver);
		try {
			s.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void startVideoCommand() {
		try {

			if (App.me().getShare().getBoolean("isOpenWifi", false)) {
				OutputStream out = s.getOutputStream();
				if (!s.isClosed()) {
					try {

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
			new Thread() {
				@Override
				public void run() {
					startVideoCommand();
				}

			}.start();
		}
	}

}
