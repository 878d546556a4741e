/*
 * Reads 16-byte frames from a PL2303 USB serial adapter on a background thread, unscrambles and
 * checksums them, turns each 16-bit channel value into a number with a fixed formula, maps that
 * number to a temperature string through DatabaseHelper, and reports through SBTDecoderCallback.
 * One instance is kept per process, and the driver, context and baud rate are static. init must
 * succeed before openUsbSerial and startDecodeThread, since both use the driver and helper it
 * creates. The callback must be set before registerUsbReceiver, because attach and detach
 * broadcasts call it; stop or unInit end the thread and release the driver.
 */
package com.ixvavia.sgtlibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import tw.com.prolific.driver.pl2303.PL2303Driver;

public class SBTManager {
	private final static String TAG = "SGT";

	private final static boolean mDebug = false;

	/**
	 * Action name handed to PL2303Driver in init for its USB permission requests.
	 */
	private static final String ACTION_USB_PERMISSION = "com.prolific.pl2303hxdsimpletest.USB_PERMISSION";
	private static final String ACTION_USB = "android.hardware.usb.action.USB_STATE";

	private static Context mContext;
	private static SBTManager sSbtManager = null;
	/**
	 * The first raw byte must equal this for a read to be decoded; the second byte, after
	 * unscrambling, selects the layout: 0x7f for the multi-channel frame, 0x5f for the
	 * single-channel one.
	 */
	private static final int START_FIRST_BYTE = 0x55;
	private static final int START_SECOND_BYTE = 0x7f;
	private static final int START_SECOND_BYTE_EX = 0x5f;
	/**
	 * -91 is the signed byte form of 0xA5, so it compares equal to a raw byte without masking.
	 */
	private static final int END_FIRST_BYTE = -91;
	private static final int END_SECOND_BYTE = 0x5A;
	private static final int ERROR_BYTE = 0x9F;
	/**
	 * Static, so it outlives the instance; openUsbSerial resets it to 9600 before opening.
	 */
	private static PL2303Driver.BaudRate mBaudrate = PL2303Driver.BaudRate.B9600;
	private PL2303Driver.DataBits mDataBits = PL2303Driver.DataBits.D8;
	private PL2303Driver.Parity mParity = PL2303Driver.Parity.NONE;
	private PL2303Driver.StopBits mStopBits = PL2303Driver.StopBits.S1;
	private PL2303Driver.FlowControl mFlowControl = PL2303Driver.FlowControl.OFF;

	private SBTDecoderCallback mCallback;
	/**
	 * volatile so the decode thread sees a clear made by stop or unInit on another thread.
	 */
	private volatile boolean mRunning = false;
	/**
	 * Null before init, after a failed feature check, and after stop or unInit.
	 */
	private static PL2303Driver mSerial;
	private Thread mThread;
	/**
	 * Created in init; the decode loop uses it with no null check.
	 */
	public DatabaseHelper mDatabaseHelper;

	public BroadcastReceiver mUsbBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_USB)) {
				boolean connected = intent.getExtras().getBoolean("connected");
			} else if (action.equals(UsbManager.ACTION_USB_ACCESSORY_ATTACHED)) {
			} else if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
				// Enumerates the new device and, on success, reports it through the callback.
				attachDevice();
			} else if (action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
				// Only reports the detach; the decode loop ends itself when isConnected turns
				// false.
				mCallback.deviceAttached(false);
			} else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
			}
		}
	};

	/**
	 * Decode loop started by startDecodeThread: each pass reads up to 16 bytes, decodes a complete
	 * frame if one arrived, then sleeps 500 ms, until mRunning is cleared or the port disconnects.
	 */
	protected Runnable mProcessor = new Runnable() {
		@Override
		public void run() {
			int len = 0;
			byte datasRead[] = new byte[16];
			while (mRunning) {

				// A lost connection clears mRunning and reports -1, so a later startDecodeThread
				// can start a new thread.
				if (!mSerial.isConnected()) {
					Log.e("SBT", " Device not connected");
					mRunning = false;
					mCallback.onError(-1);
					return;
				}
				len = mSerial.read(datasRead);
				// Empty or failed reads retry at once, without the 500 ms pause.
				if (len <= 0) {
					Log.d(TAG, "Fail to bulkTransfer(read data) len = "
							+ len);
					continue;
				}
				Log.d(TAG, "read bytes = " + len);
				// Only a read that fills the buffer and starts with the marker is decoded; byte 0
				// is copied unchanged by parseValidData, so it can be tested before unscrambling.
				if (len >= 16 && datasRead[0] == START_FIRST_BYTE) {
					byte[] reData = new byte[16];

					// A checksum mismatch skips this frame and the sleep, so the next read follows
					// at once.
					if (parseValidData(datasRead, 0, reData) == false) {
						continue;
					}

					// Single-channel frame: one value from bytes 2 and 3, sent as the first sensor
					// with the other three empty.
					if (reData[1] == START_SECOND_BYTE_EX) {
						mCallback.deviceType(1);

						short signal = (short) ((reData[2] << 8) | reData[3] & 0xFF);
						int signalInt = signal;
						if (signalInt < 0) {
							signalInt += 65536;
						}
						// Bit 15 selects the divisor and is cleared before conversion. Example:
						// bytes 0x00 0x00 give 68000*7000/13000 = 36615, minus 43000 is -6385;
						// bytes 0x80 0x00 clear to 0 and give 68000*7000/6400 = 74375, minus 43000
						// is 31375.
						if ((reData[2] & 0x80) == 0x80) {
							reData[2] = (byte) (reData[2] ^ 0x80);
							signal = (short) ((reData[2] << 8) | reData[3] & 0xFF);
							signalInt = (int) (68 * 1000.0 * (7 * 1000 + signal)
									/ (64 * 100 - signal)) - 43 * 1000;
						} else {
							signalInt = (int) (68 * 1000.0 * (7 * 1000 + signal)
									/ (130 * 100 - signal)) - 43 * 1000;
						}

						String sql_temp = mDatabaseHelper
								.getTempBySql(signalInt);

						Log.i("SBT", " temp = " + sql_temp);
						mCallback.decoded(sql_temp, "", "", "");

					} else if (reData[1] == START_SECOND_BYTE) {

						// Multi-channel frame: channels sit in byte pairs 2-3, 4-5, 6-7 and 8-9,
						// each converted like the single-channel value and looked up on its own.
						short signal = (short) ((reData[2] << 8) | reData[3] & 0xFF);
						int signalInt = signal;
						if (signalInt < 0) {
							signalInt += 65536;
						}
						if ((reData[2] & 0x80) == 0x80) {
							reData[2] = (byte) (reData[2] ^ 0x80);
							signal = (short) ((reData[2] << 8) | reData[3] & 0xFF);
							signalInt = (int) (68 * 1000.0 * (7 * 1000 + signal)
									/ (64 * 100 - signal)) - 43 * 1000;
						} else {
							signalInt = (int) (68 * 1000.0 * (7 * 1000 + signal)
									/ (130 * 100 - signal)) - 43 * 1000;
						}

						String sql_temp1 = mDatabaseHelper
								.getTempBySql(signalInt);

						signal = (short) ((reData[4] << 8) | reData[5] & 0xFF);
						signalInt = signal;
						if (signalInt < 0) {
							signalInt += 65536;
						}
						if ((reData[4] & 0x80) == 0x80) {
							reData[4] = (byte) (reData[4] ^ 0x80);
							signal = (short) ((reData[4] << 8) | reData[5] & 0xFF);
							signalInt = (int) (68 * 1000.0 * (7 * 1000 + signal)
									/ (64 * 100 - signal)) - 43 * 1000;
						} else {
							signalInt = (int) (68 * 1000.0 * (7 * 1000 + signal)
									/ (130 * 100 - signal)) - 43 * 1000;
						}
						// Channel 2 and 3 values are kept for the device-type test.
						int signalInt2 = signalInt;

						String sql_temp2 = mDatabaseHelper
								.getTempBySql(signalInt);

						signal = (short) ((reData[6] << 8) | reData[7] & 0xFF);
						signalInt = signal;
						if (signalInt < 0) {
							signalInt += 65536;
						}
						if ((reData[6] & 0x80) == 0x80) {
							reData[6] = (byte) (reData[6] ^ 0x80);
							signal = (short) ((reData[6] << 8) | reData[7] & 0xFF);
							signalInt = (int) (68 * 1000.0 * (7 * 1000 + signal)
									/ (64 * 100 - signal)) - 43 * 1000;
						} else {
							signalInt = (int) (68 * 1000.0 * (7 * 1000 + signal)
									/ (130 * 100 - signal)) - 43 * 1000;
						}
						int signalInt3 = signalInt;

						// channels 2 and 3 reading alike and high means a two-probe device
						int device_type = 0;
						if (Math.abs(signalInt2 - signalInt3) < 100
								&& signalInt2 > 435 * 1000
								&& signalInt3 > 435 * 1000) {
							// deviceType fires on every frame, not only when the type changes.
							mCallback.deviceType(2);
							device_type = 2;
						} else {
							mCallback.deviceType(4);
							device_type = 4;
						}

						// signalInt still holds the channel 3 value, so this lookup is channel 3
						// even though it follows the type test.
						String sql_temp3 = mDatabaseHelper
								.getTempBySql(signalInt);

						signal = (short) ((reData[8] << 8) | reData[9] & 0xFF);
						signalInt = signal;
						if (signalInt < 0) {
							signalInt += 65536;
						}
						if ((reData[8] & 0x80) == 0x80) {
							reData[8] = (byte) (reData[8] ^ 0x80);
							signal = (short) ((reData[8] << 8) | reData[9] & 0xFF);
							signalInt = (int) (68 * 1000.0 * (7 * 1000 + signal)
									/ (64 * 100 - signal)) - 43 * 1000;
						} else {
							signalInt = (int) (68 * 1000.0 * (7 * 1000 + signal)
									/ (130 * 100 - signal)) - 43 * 1000;
						}

						String sql_temp4 = mDatabaseHelper
								.getTempBySql(signalInt);

						// Type 4 sends all four channels; type 2 sends only channels 1 and 4
						// through the two-argument decoded.
						if (device_type == 4) {
							mCallback.decoded(sql_temp1, sql_temp2, sql_temp3,
									sql_temp4);
						} else {
							mCallback.decoded(sql_temp1, sql_temp4);
						}
					}
				} else {
					byte[] reData = new byte[16];
					parseValidData(datasRead, 0, reData);
				}
				try {
					// A fresh zeroed buffer keeps bytes from an earlier longer read out of the
					// next shorter one.
					Thread.sleep(500);
					datasRead = new byte[16];
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt from stop or unInit during the sleep lands here and reports 0;
					// the loop then exits because mRunning was already cleared.
					mCallback.onError(0);
				}
			}
		}

	};

	private SBTManager(Context context) {
		mContext = context;
	};

	/**
	 * Creates the instance on the first call only; later context arguments are ignored.
	 */
	public static SBTManager getInstance(Context context) {
		if (null == sSbtManager) {
			sSbtManager = new SBTManager(context);
		}
		return sSbtManager;
	}

	/**
	 * Attach and detach both reach the callback, so set it before registering.
	 */
	public void registerUsbReceiver() {
		// we register the filter action
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_USB);
		filter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		mContext.registerReceiver(mUsbBroadcastReceiver, filter);
	}

	/**
	 * Keeps the receiver, so that registerUsbReceiver can register it again.
	 */
	public void unregisterUsbReceiver() {
		if (null != mUsbBroadcastReceiver) {
			// Android throws IllegalArgumentException if the receiver is not registered on this
			// context.
			mContext.unregisterReceiver(mUsbBroadcastReceiver);
		}
	}

	/**
	 * Sets the line to 9600 baud, 8 data bits, no parity, 1 stop bit, no flow control. Returns
	 * false when USB host is unsupported, with the driver cleared, or when setup is negative, with
	 * the driver and helper kept.
	 */
	public boolean init() {
		mSerial = new PL2303Driver(
				(UsbManager) mContext.getSystemService(Context.USB_SERVICE),
				mContext, ACTION_USB_PERMISSION);

		if (!mSerial.PL2303USBFeatureSupported()) {
			Log.d(TAG, "No Support USB host API");
			mSerial = null;
			return false;
		}
		mDatabaseHelper = new DatabaseHelper(mContext);
		int res = 0;
		try {
			res = mSerial.setup(mBaudrate, mDataBits, mStopBits, mParity,
					mFlowControl);
		} catch (IOException e) {
			res = -1;
			e.printStackTrace();
		}
		if (res < 0) {
			Log.d("SBT", "fail to setup");
			return false;
		} else {
			Log.d("SBT", "success to setup");
		}

		return true;
	}

	/**
	 * Returns true when there is nothing to do, no driver or already connected, and false only
	 * when enumerate finds no device; success calls the callback, which must be set.
	 */
	public boolean attachDevice() {
		if (mSerial == null || mSerial.isConnected()) {
			return true;
		}
		if (!mSerial.enumerate()) {
			return false;
		} else {
			mCallback.deviceAttached(true);
		}
		return true;
	}

	/**
	 * Returns true only when the driver is connected and InitByBaudRate succeeds; init must have
	 * created the driver first, as it is used with no null check.
	 */
	public boolean openUsbSerial() {
		boolean ret = false;
		if (mSerial.isConnected()) {
			Log.d("SBT", "openUsbSerial : isConnected ");

			mBaudrate = PL2303Driver.BaudRate.B9600;

			if (!mSerial.InitByBaudRate(mBaudrate, 700)) {
				if (!mSerial.PL2303Device_IsHasPermission()) {
				}

				if (mSerial.PL2303Device_IsHasPermission()
						&& !mSerial.PL2303Device_IsSupportChip()) {
				}
			} else {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Clearing mRunning lets the decode thread leave its loop at its next check; it has left
	 * before the port and callback go.
	 */
	public void unInit() {
		mRunning = false;
		if (mThread != null) {
			mThread.interrupt();
			try {
				mThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (mSerial != null) {
			mSerial.end();
			// The static driver is gone, so init must run again before openUsbSerial or a new
			// decode thread.
			mSerial = null;
		}
		mCallback = null;
		mRunning = false;
	}

	/**
	 * Does nothing while a thread is already running.
	 */
	public void startDecodeThread() {
		if (!mRunning) {
			mRunning = true;
			mThread = new Thread(mProcessor);
			mThread.setPriority(Thread.MIN_PRIORITY);
			mThread.start();
		}
	}

	/**
	 * Logs each byte of one read of up to 20 bytes in hex and decimal; nothing is returned.
	 */
	public void readDataFromSerial() {
		int len = 0;
		byte[] rbuf = new byte[20];
		StringBuffer rawChars = new StringBuffer();
		String str_rbuf[] = new String[20];

		Log.d("SBT", "Enter readDataFromSerial");
		if (null != mSerial) {
			if (mSerial.isConnected()) {
				/* read data */
				len = mSerial.read(rbuf);
				if (len <= 0) {
					Log.d("SBT", "Fail to bulkTransfer(read data)");
				} else if (len > 0) {

					for (int j = 0; j < len; j++) {

						str_rbuf[j] = Integer.toHexString(rbuf[j] & 0xff); // Show as hex
						Log.i("SBT", "str_rbuf[" + j + "]=" + str_rbuf[j]);

						int dec = Integer.parseInt(str_rbuf[j], 16);
						Log.i("SBT", "dec[" + j + "]=" + dec);

						rawChars.append((char) (rbuf[j] & 0xFF));
					}

					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Log.d("SBT", "Leave readDataFromSerial");
				}
			}
		}
	}

	/**
	 * unInit clears this; set it again before restarting.
	 */
	public void setSBTDecoderCallback(SBTDecoderCallback callback) {
		mCallback = callback;
	}

	private int findStartIndex(byte[] buffer) {
		if (buffer != null && buffer.length > 0) {
			int length = buffer.length - 1;
			for (int i = 0; i < length; i++) {
				if ((START_FIRST_BYTE == buffer[i])
						&& ((START_SECOND_BYTE == buffer[i + 1])
								|| (START_SECOND_BYTE_EX == buffer[i + 1]) || (ERROR_BYTE == buffer[i + 1]))) {
					if ((i + 2) < buffer.length) {
						return i + 2;
					} else {
						return -1;
					}
				}
			}
		}
		return -1;
	}

	private int findEndIndex(byte[] buffer, int startIndex) {
		if ((buffer != null) && (buffer.length > 0)
				&& (startIndex < buffer.length)) {
			int length = buffer.length;
			for (int i = startIndex; i < (length - 1); i++) {
				if ((END_FIRST_BYTE == buffer[i])
						&& (END_SECOND_BYTE == buffer[i + 1])) {
					if ((i - 1) >= startIndex) {
						return i - 1;
					} else {
						return -1;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Each convertToOriginal_XY builds a byte from one nibble of each argument: X names which
	 * nibble of received0 becomes the high nibble, Y which nibble of received1 the low one.
	 * Example: LH(0x3A, 0xC5) = 0xA0 | 0x0C = 0xAC.
	 */
	byte convertToOriginal_LH(byte received0, byte received1) {
		return (byte) (((received0 & 0x0f) << 4) | ((received1 & 0xf0) >> 4));
	}

	byte convertToOriginal_LL(byte received0, byte received1) {
		return (byte) (((received0 & 0x0f) << 4) | (received1 & 0x0f));
	}

	byte convertToOriginal_HH(byte received0, byte received1) {
		return (byte) ((received0 & 0xf0) | ((received1 & 0xf0) >> 4));
	}

	byte convertToOriginal_HL(byte received0, byte received1) {
		return (byte) ((received0 & 0xf0) | (received1 & 0x0f));
	}

	/**
	 * Unscrambles 16 bytes from startIndex into dstBuffer by pairing nibbles from fixed positions,
	 * then verifies the checksum; buffer needs 16 bytes from startIndex and dstBuffer at least 16.
	 * dstBuffer is filled even when false is returned.
	 */
	private boolean parseValidData(byte[] buffer, int startIndex,
			byte[] dstBuffer) {

		dstBuffer[0] = buffer[startIndex];
		dstBuffer[1] = convertToOriginal_LH(buffer[startIndex + 5],
				buffer[startIndex + 1]);
		dstBuffer[2] = convertToOriginal_LH(buffer[startIndex + 1],
				buffer[startIndex + 2]);
		dstBuffer[3] = convertToOriginal_LL(buffer[startIndex + 4],
				buffer[startIndex + 13]);
		dstBuffer[4] = convertToOriginal_LH(buffer[startIndex + 3],
				buffer[startIndex + 13]);
		dstBuffer[5] = convertToOriginal_HH(buffer[startIndex + 7],
				buffer[startIndex + 4]);
		dstBuffer[6] = convertToOriginal_HL(buffer[startIndex + 3],
				buffer[startIndex + 14]);
		dstBuffer[7] = convertToOriginal_LL(buffer[startIndex + 15],
				buffer[startIndex + 2]);
		dstBuffer[8] = convertToOriginal_LH(buffer[startIndex + 10],
				buffer[startIndex + 14]);
		dstBuffer[9] = convertToOriginal_LL(buffer[startIndex + 9],
				buffer[startIndex + 6]);
		dstBuffer[10] = convertToOriginal_LH(buffer[startIndex + 11],
				buffer[startIndex + 8]);
		dstBuffer[11] = convertToOriginal_HH(buffer[startIndex + 5],
				buffer[startIndex + 12]);
		dstBuffer[12] = convertToOriginal_LL(buffer[startIndex + 7],
				buffer[startIndex + 8]);
		dstBuffer[13] = convertToOriginal_HH(buffer[startIndex + 9],
				buffer[startIndex + 11]);
		dstBuffer[14] = convertToOriginal_HH(buffer[startIndex + 6],
				buffer[startIndex + 10]);
		dstBuffer[15] = convertToOriginal_HL(buffer[startIndex + 15],
				buffer[startIndex + 12]);

		// Bytes 14 and 15 form a big-endian 16-bit value; the 0xFFFF mask drops the sign extension
		// of byte 14.
		int check_sum = (dstBuffer[14] << 8 | dstBuffer[15] & 0xFF) & 0xFFFF;
		int verify_sum = (short) (dstBuffer[0] & 0xFF);
		verify_sum += (short) (dstBuffer[1] & 0xFF);
		verify_sum += (short) (dstBuffer[2] & 0xFF);
		verify_sum += (short) (dstBuffer[3] & 0xFF);
		verify_sum += (short) (dstBuffer[4] & 0xFF);
		verify_sum += (short) (dstBuffer[5] & 0xFF);
		verify_sum += (short) (dstBuffer[6] & 0xFF);

		verify_sum += (short) (dstBuffer[7] & 0xFF);
		verify_sum += (short) (dstBuffer[8] & 0xFF);
		verify_sum += (short) (dstBuffer[9] & 0xFF);
		verify_sum += (short) (dstBuffer[10] & 0xFF);
		verify_sum += (short) (dstBuffer[11] & 0xFF);
		verify_sum += (short) (dstBuffer[12] & 0xFF);
		verify_sum += (short) (dstBuffer[13] & 0xFF);
		// Bytes 0 to 13 sum to at most 14*255 = 3570, so the total stays under 3570 + 42330 =
		// 45900 and needs no wrap before comparing with a 16-bit value.
		verify_sum += 0xA55A;

		if (verify_sum != check_sum) {
			return false;
		}

		return true;
	}

	/**
	 * Appends text to filePath and creates any missing parent directories. Once the file reaches
	 * maxSize it is deleted and started again. Errors are only printed.
	 */
	public static void writeLogToFile(String text, String filePath, long maxSize) {
		try {
			File logFile = new File(filePath);
			if (null != logFile) {
				File parentFile = logFile.getParentFile();
				if (parentFile != null && !parentFile.exists()) {
					parentFile.mkdirs();
				}
				if (logFile.exists()) {
					// The size check runs before the write, so the file can exceed maxSize by one
					// text.
					if (logFile.length() >= maxSize) {
						logFile.delete();
					}
				}

				if (logFile.exists() || logFile.createNewFile()) {
					// Append mode; the writer uses the platform default charset.
					FileOutputStream fileOutputStream = new FileOutputStream(
							logFile, true);
					OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
							fileOutputStream);
					outputStreamWriter.write(text);
					outputStreamWriter.flush();
					fileOutputStream.flush();
					outputStreamWriter.close();
					fileOutputStream.close();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private byte[] parseData(byte[] buffer, int start, int end) {
		byte[] result = new byte[end - start + 1];
		for (int i = start, j = 0; i <= end; ++i, ++j) {
			result[j] = buffer[i];
			String str_rbuf = Integer.toHexString(result[j] & 0xff); // Show as hex
			Log.i("SBT", "result[" + j + "]=" + str_rbuf);
		}
		short signal = (short) ((result[2] << 8) | result[3] & 0xFF);
		int signalInt = signal;
		if (signalInt < 0) {
			signalInt += 65536;
		}

		if ((result[2] & 0x80) == 0x80) {
			result[2] = (byte) (result[2] ^ 0x80);
			signal = (short) ((result[2] << 8) | result[3] & 0xFF);
			signalInt = (int) (68 * 1000.0 * (7 * 1000 + signal) / (64 * 100 - signal))
					- 43 * 1000;
		} else {
			signalInt = (int) (68 * 1000.0 * (7 * 1000 + signal) / (130 * 100 - signal))
					- 43 * 1000;
		}

		String sql_temp = mDatabaseHelper.getTempBySql(signalInt);

		Log.i("SBT", " temp = " + sql_temp);
		mCallback.decoded(sql_temp, "", "", "");

		return result;
	}

	/**
	 * Unlike unInit, keeps the callback; join only runs while a live thread is running. init must
	 * run again before reopening.
	 */
	public void stop() {
		if (mRunning && mThread != null && mThread.isAlive()) {
			mRunning = false;
			mThread.interrupt();
			try {
				mThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (mSerial != null) {
			mSerial.end();
			mSerial = null;
		}
	}

	/**
	 * Decode results arrive on the background thread, while deviceAttached is also called from the
	 * broadcast receiver on the main thread by default.
	 */
	public interface SBTDecoderCallback {
		/**
		 * Used for type 2 devices, carrying channels 1 and 4.
		 */
		public void decoded(String inner, String outer);

		public void decoded(String sensor0, String sensor1, String sensor2,
				String sensor3);

		/**
		 * Receives 1 for single-channel frames, otherwise 2 or 4.
		 */
		public void deviceType(int type);

		/**
		 * true after a successful enumerate, false on detach.
		 */
		public void deviceAttached(boolean result);

		/**
		 * -1 when the port disconnects in the loop, 0 when its sleep is interrupted.
		 */
		public void onError(int err);
	};

}
