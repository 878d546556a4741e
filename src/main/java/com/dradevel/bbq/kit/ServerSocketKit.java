package com.dradevel.bbq.kit;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.dradevel.bbq.App;
import com.dradevel.bbq.fragment.ListFragment;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class ServerSocketKit {


	private static int BROADCAST_PORT = 5433;
	static InetAddress inetAddress = null;
	public static Thread thread = null;
	static MulticastSocket multicastSocket = null;
	public static boolean isRunning = true;
	private static String ip;
	public static String queryMessage = "Who is server";
	public static Handler myHandler;

	public static void getServerIp() {

		// 获取广播组的ip地址对象
		try {
			multicastSocket = new MulticastSocket(BROADCAST_PORT);
			inetAddress = InetAddress.getByName(NetworkUtil
					.getBroadcastAddress(ListFragment.context));
			multicastSocket.joinGroup(inetAddress);
			// A TTL of 1 keeps the packets on the local subnet.
			multicastSocket.setTimeToLive(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		thread = new Thread() {
			@Override
			public void run() {
				// One template is reused; Message.obtain copies it for each send, so every queued
				// message carries what 111 and the current ip.
				Message message = new Message();
				message.what = 111;
				byte[] bytes = ServerSocketKit.queryMessage.getBytes();
				byte[] reply = new byte[1024];
				while (isRunning && App.me().getShare()
						.getBoolean("isOpenWifi", false)) {
					try {
						DatagramPacket datagramPacket = new DatagramPacket(
								bytes, bytes.length, inetAddress, BROADCAST_PORT);
						multicastSocket.send(datagramPacket);
						DatagramPacket replyPacket = new DatagramPacket(reply, reply.length);
						// Blocks until any datagram arrives; replies with other text are ignored
						// and the query is sent again.
						multicastSocket.receive(replyPacket);
						Thread.sleep(3000);
						String replyText = new String(reply, 0,
								replyPacket.getLength());
						if (replyText.equals("I am server")) {
							ip = replyPacket.getAddress().getHostAddress();
							message.obj = ip;
							myHandler.sendMessage(Message.obtain(message));
						}

					} catch (Exception e) {
						e.printStackTrace();
						// The three-second pause before retrying keeps repeated errors, such as a
						// socket that never opened, from spinning the loop.
						SystemClock.sleep(3000);
					}

				}
			}
		};
		thread.start();

	}
}
