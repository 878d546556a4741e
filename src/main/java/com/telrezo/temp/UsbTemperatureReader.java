/*
 * Reads framed temperature-probe data from a PL2303 USB serial adapter on a background thread and
 * reports decoded readings through a Listener. The caller sets a listener, calls setupSerial to
 * build the driver and the TempDatabase, then openSerialPort to initialize the port at 9600 baud,
 * then startReading; stopReading joins the worker and ends the driver. Each poll reads 16 bytes,
 * unscrambles and checks them with checkFrame, turns each channel's 16-bit value into a resistance
 * and maps it to a temperature string through TempDatabase.lookupTemperature. The driver, context
 * and baud rate are static and shared by the single instance from getInstance, and usbReceiver
 * forwards attach and detach broadcasts to the listener.
 */
package com.telrezo.temp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.io.IOException;

import tw.com.prolific.driver.pl2303.PL2303Driver;

public class UsbTemperatureReader {

	public interface Listener {
		void onStatus(int status);
		void onTwoTemperatures(String tempCh1, String tempCh2);
		void onFourTemperatures(String tempCh1, String tempCh2, String tempCh3, String tempCh4);
		void onAttachedChanged(boolean attached);
		void onModeChanged(int mode);
	}

	/**
	 * Permission action string passed to the driver constructor in setupSerial.
	 */
	private static final String ACTION_USB_PERMISSION = "com.prolific.pl2303hxdsimpletest.USB_PERMISSION";

	/**
	 * Created on the first getInstance call; later calls return it and ignore their context
	 * argument.
	 */
	private static UsbTemperatureReader instance = null;
	
	private Listener listener;
	/**
	 * Set by setupSerial, and set to null by setupSerial when USB host is unsupported and by
	 * stopReading; pollTask and openSerialPort read it without a null check.
	 */
	private static PL2303Driver usbDriver;
	private static Context appContext;

	/**
	 * Created in setupSerial only when the driver reports USB host support; every lookup in
	 * pollTask goes through it.
	 */
	public TempDatabase tempDb;

	/**
	 * Serial settings handed to usbDriver.setup in setupSerial; openSerialPort sets baudRate back
	 * to B9600 before initializing.
	 */
	private static PL2303Driver.BaudRate baudRate = PL2303Driver.BaudRate.B9600; 
	private PL2303Driver.DataBits dataBits = PL2303Driver.DataBits.D8;
	private PL2303Driver.Parity parity = PL2303Driver.Parity.NONE;
	private PL2303Driver.StopBits stopBits = PL2303Driver.StopBits.S1;
	private PL2303Driver.FlowControl flowControl = PL2303Driver.FlowControl.OFF;

	private Thread worker;
	/**
	 * Volatile so the worker sees stopReading clearing it; the worker also clears it itself when
	 * the device disconnects.
	 */
	private volatile boolean running = false;

	private UsbTemperatureReader(Context ctx) {
		appContext = ctx;
	}

	public static UsbTemperatureReader getInstance(Context ctx) {
		if (instance == null) {
			instance = new UsbTemperatureReader(ctx);
		}

		return instance;
	}

	/**
	 * Returns false only when a disconnected driver fails to enumerate, otherwise true, including
	 * when there is no driver or it is already connected; the listener hears of attachment only
	 * after a successful enumerate.
	 */
	public boolean checkDeviceAttached() {
		boolean realUsbAdded = false;
		if (usbDriver != null) {
			if (!usbDriver.isConnected()) {
				realUsbAdded = usbDriver.enumerate();
				if (realUsbAdded == false) {
					return false;
				}

				listener.onAttachedChanged(true);
			}
		}
		return true;
	}

	/**
	 * Registers usbReceiver on the stored context for USB state, attach, detach and battery
	 * broadcasts; unregisterReceiver undoes it.
	 */
	public void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.hardware.usb.action.USB_STATE");
		filter.addAction("android.hardware.usb.action.USB_ACCESSORY_ATTACHED");
		filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
		filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		appContext.registerReceiver(usbReceiver, filter);
	}

	public void unregisterReceiver() {
		if (usbReceiver != null) {
			appContext.unregisterReceiver(usbReceiver);
		}
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Low nibble of b1 becomes the high nibble and high nibble of b2 the low one: b1 = 0x3A, b2 =
	 * 0xC5 gives 0xAC.
	 */
	byte packNibbles(byte b1, byte b2) {
		return (byte) ((b1&0xf) << 4  | ((b2 & 0xf0) >> 4));
	}

	/**
	 * High nibbles of both bytes: b1 = 0x3A, b2 = 0xC5 gives 0x3C.
	 */
	byte packHighNibbles(byte b1, byte b2) {
		return (byte) ((b1 & 0xf0) | ((b2&0xf0) >> 4));
	}
	/**
	 * Low nibbles of both bytes: b1 = 0x3A, b2 = 0xC5 gives 0xA5.
	 */
	byte packLowNibbles(byte b1, byte b2) {
		return (byte) (((b1&0xf) << 4)  | (b2 & 0xf));
	}
	/**
	 * High nibble of b1 over low nibble of b2: b1 = 0x3A, b2 = 0xC5 gives 0x35.
	 */
	byte packMixedNibbles(byte b1, byte b2) {
		return (byte) ((b1&0xf0)  | (b2 & 0xf));
	}

	/**
	 * Unscrambles a 16-byte frame into tmp and verifies its checksum
	 * (stored in the last two unscrambled bytes).
	 */
	private boolean checkFrame(byte[] buffer, int offset, byte[] tmp) {
		// Each output byte takes nibbles from two scrambled bytes at fixed positions; tmp needs 16
		// slots and buffer needs offset+16 bytes.
		tmp[0]  =buffer[offset+0];
		tmp[1]  =packNibbles(buffer[offset+5], buffer[offset+1]);
		tmp[2]  =packNibbles(buffer[offset+1], buffer[offset+2]);
		tmp[3]  =packLowNibbles(buffer[offset+4], buffer[offset+13]);
		tmp[4]  =packNibbles(buffer[offset+3], buffer[offset+13]);
		tmp[5]  =packHighNibbles(buffer[offset+7], buffer[offset+4]);
		tmp[6]  =packMixedNibbles(buffer[offset+3], buffer[offset+14]);
		tmp[7]  =packLowNibbles(buffer[offset+15], buffer[offset+2]);
		tmp[8]  =packNibbles(buffer[offset+10], buffer[offset+14]);
		tmp[9]  =packLowNibbles(buffer[offset+9], buffer[offset+6]);
		tmp[10] =packNibbles(buffer[offset+11], buffer[offset+8]);
		tmp[11] =packHighNibbles(buffer[offset+5], buffer[offset+12]);
		tmp[12] =packLowNibbles(buffer[offset+7], buffer[offset+8]);
		tmp[13] =packHighNibbles(buffer[offset+9], buffer[offset+11]);
		tmp[14] =packHighNibbles(buffer[offset+6], buffer[offset+10]);
		tmp[15] =packMixedNibbles(buffer[offset+15], buffer[offset+12]);

		// tmp[14] is the high byte and tmp[15] the low one; the mask keeps the value in 0 to
		// 65535.
		int calculated = ((short)(tmp[14] << 8  | (tmp[15] & 0xff)));
		calculated = calculated & 0xffff;

		// Each of tmp[0] to tmp[13] adds 0 to 255, so expected lies between 42330 and 45900, and a
		// frame passes only when its last two unscrambled bytes hold exactly that sum.
		int expected = 42330;
		for (int i = 0; i < 14; i++) {
			expected += (short)((short)tmp[i] & 0xff);
		}

		if (expected != calculated) {
			return false;
		}

		return true;
	}
	protected Runnable pollTask = new Runnable() {

		public void run() {
			// 스레드가 동작하는 곳
			byte[] readBuffer = new byte[16];
			String tempCh1;
			int mode;

			// Loops until running is cleared; a disconnected device ends the loop after reporting
			// status -1.
			while (running) {
				if (!usbDriver.isConnected()) {
					Log.e("SBT", " Device not connected");
					running = false;
					listener.onStatus(-1);
					
					return;
				}

				// A read of zero or fewer bytes goes straight to the next read without the 500 ms
				// sleep.
				int readBytes = usbDriver.read(readBuffer);
				if (readBytes > 0) {
					Log.d("SGT", "read bytes = " + readBytes);
				} else {
					Log.d("SGT", "Fail to bulkTransfer(read data) len = " + readBytes);
					continue;
				}

				// Only 16-byte frames starting with 0x55 are decoded. That byte stays in frame[0]
				// and counts toward the checksum.
				if (readBytes >= 16 && readBuffer[0] == 0x55) {

					byte[] frame = new byte[16];
					// A checksum mismatch drops the frame and also skips the sleep.
					if (checkFrame(readBuffer, 0, frame) == false) continue;

					int resistance;
					// A frame with bit 0x20 of frame[1] clear is single-channel. With the bit set
					// only 0x7f is decoded; any other value is dropped without a callback.
					if ((frame[1] & 0x20) == 0) {
						// single channel frame
						mode = 1;
						listener.onModeChanged(mode);
						short tmp1 = (short)(frame[2] << 8 | (frame[3]&0xff));
						if (tmp1 <  0) {
							tmp1 = (short) (65536 + tmp1);
						}

						// With the top bit of frame[2] set, that bit is cleared and the 15-bit
						// value uses the 6400 divisor: frame[2] = 0x80, frame[3] = 0x64 gives tmp2
						// = 100 and 7100*68000/6300 - 43000 = 33634.
						if ((frame[2]&0x80) == 0x80) {
							int tmp2 = (short) ((byte) (frame[2] ^ 0x80) << 8 | (frame[3]&0xff));
							resistance = (int) ((7000+tmp2)*68000.0 / (6400 - tmp2)) - 43000;
						} else {
							// The quotient is cut to an int. tmp1 = 6000 gives 13000*68000/7000 -
							// 43000 = 83285. tmp1 = 0 gives -6385, which the lookup reports as
							// "-10"; 13000 gives an endless quotient, the largest int.
							resistance = (int) ((7000+tmp1)*68000.0 / (13000 - tmp1)) - 43000;
						}
						// Yields null when the query finds no row.
						tempCh1 = tempDb.lookupTemperature(resistance);
						
						Log.i("SBT", " temp = " + tempCh1);
						// A single-channel reading goes through the four-temperature callback with
						// empty strings for channels 2 to 4.
						listener.onFourTemperatures(tempCh1, "", "", "");
					} else if (frame[1] == 0x7f) {

						//ch1
						short tmp1 = (short)(frame[2] << 8 | (frame[3]&0xff));
						if (tmp1 <  0) {
							tmp1 = (short) (65536 + tmp1);
						}

						// Same conversion as the single-channel branch; channels 2, 3 and 4 repeat
						// it on byte pairs 4-5, 6-7 and 8-9.
						if ((frame[2]&0x80) == 0x80) {
							int tmp2 = (short) ((byte) (frame[2] ^ 0x80) << 8 | (frame[3]&0xff));
							resistance = (int) ((7000+tmp2)*68000.0 / (6400 - tmp2)) - 43000;
						} else {
							resistance = (int) ((7000+tmp1)*68000.0 / (13000 - tmp1)) - 43000;
						}

						tempCh1 = tempDb.lookupTemperature(resistance);
						//ch2
						tmp1 = (short)(frame[4] << 8 | (frame[5]&0xff));
						if (tmp1 <  0) {
							tmp1 = (short) (65536 + tmp1);
						}

						if ((frame[4]&0x80) == 0x80) {
							int tmp2 = (short) ((byte) (frame[4] ^ 0x80) << 8 | (frame[5]&0xff));
							resistance = (int) ((7000+tmp2)*68000.0 / (6400 - tmp2)) - 43000;
						} else {
							resistance = (int) ((7000+tmp1)*68000.0 / (13000 - tmp1)) - 43000;
						}
						String tempCh2 = tempDb.lookupTemperature(resistance);
						// Kept because resistance is overwritten by the channel 3 result before
						// the mode test.
						int resistanceCh2 = resistance;

						//ch3
						tmp1 = (short)(frame[6] << 8 | (frame[7]&0xff));
						if (tmp1 <  0) {
							tmp1 = (short) (65536 + tmp1);
						}

						if ((frame[6]&0x80) == 0x80) {
							int tmp2 = (short) ((byte) (frame[6] ^ 0x80) << 8 | (frame[7]&0xff));
							resistance = (int) ((7000+tmp2)*68000.0 / (6400 - tmp2)) - 43000;
						} else {
							resistance = (int) ((7000+tmp1)*68000.0 / (13000 - tmp1)) - 43000;
						}

						// channels 2 and 3 reading alike and high means only two channels are reported
						if (Math.abs(resistanceCh2 - resistance) < 100 
								&& resistanceCh2 > 435000
								&& resistance > 435000) {
							// Channel 2 at 500000 and channel 3 at 500050 differ by 50, so mode 2;
							// either at 435000 or below, or a difference of 100 or more, gives
							// mode 4.
							mode = 2;
							listener.onModeChanged(mode);
						} else {
							mode = 4;
							listener.onModeChanged(mode);
						}

						String tempCh3 = tempDb.lookupTemperature(resistance);

						//ch4			
						tmp1 = (short)(frame[8] << 8 | (frame[9]&0xff));
						if (tmp1 <  0) {
							tmp1 = (short) (65536 + tmp1);
						}

						if ((frame[8]&0x80) == 0x80) {
							int tmp2 = (short) ((byte) (frame[8] ^ 0x80) << 8 | (frame[9]&0xff));
							resistance = (int) ((7000+tmp2)*68000.0 / (6400 - tmp2)) - 43000;
						} else {
							resistance = (int) ((7000+tmp1)*68000.0 / (13000 - tmp1)) - 43000;
						}
						String tempCh4 = tempDb.lookupTemperature(resistance);

						// In mode 2 only channels 1 and 4 are reported.
						if (mode == 4) {
							listener.onFourTemperatures(tempCh1, tempCh2, tempCh3, tempCh4);
						} else {
							listener.onTwoTemperatures(tempCh1, tempCh4);
						}
					}
				} else {	
					byte[] tmp1 = new byte[16];
					checkFrame(readBuffer, 0, tmp1);
				}
				
				// An interrupt from stopReading lands here, reports status 0, and the loop then
				// rechecks running.
				try {
					Thread.sleep(500);
					readBuffer = new byte[16];
				} catch (InterruptedException e) {
					e.printStackTrace();
					listener.onStatus(0);
				}
			}

		}
	};

	/**
	 * Device attach re-runs checkDeviceAttached and detach reports not attached; the other
	 * registered actions change nothing.
	 */
	public BroadcastReceiver usbReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("android.hardware.usb.action.USB_STATE")) {
				boolean connected = intent.getExtras().getBoolean("connected");
				if (!connected) {
				} 
			} else if (action.equals(UsbManager.ACTION_USB_ACCESSORY_ATTACHED)) {
			} else if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
				checkDeviceAttached();
			} else if (action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
				listener.onAttachedChanged(false);
			} else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
			} 
		}
	};

	/**
	 * Returns false when USB host is unsupported, when setup returns a negative status, or when
	 * setup throws; the database is created before setup, whether or not setup then succeeds.
	 */
	public boolean setupSerial() {
		usbDriver = new PL2303Driver((UsbManager) appContext.getSystemService(Context.USB_SERVICE), appContext, ACTION_USB_PERMISSION);

		if (!usbDriver.PL2303USBFeatureSupported()) {

			Log.d("SGT", "No Support USB host API");

			usbDriver=  null;

		} else {

			tempDb = new TempDatabase(appContext);
			int status;
			try {
				status = 0;
				status = usbDriver.setup(baudRate, dataBits, stopBits, parity, flowControl);
			} catch (IOException e) {
				status = -1;
				e.printStackTrace();
			}
			if (status < 0) {
				Log.d("SBT", "fail to setup");
				return false;
			} else {
				Log.d("SBT", "success to setup");
			}

			return true;
		}

		return false;
	}

	/**
	 * Must follow setupSerial, since usbDriver is used without a null check; returns true only
	 * when the device is connected and InitByBaudRate succeeds.
	 */
	public boolean openSerialPort() {

		if (usbDriver.isConnected()) {
			Log.d("SBT", "openUsbSerial : isConnected ");

			baudRate = PL2303Driver.BaudRate.B9600;
			if(usbDriver.InitByBaudRate(baudRate, 700)) {
				return true;
			} else if (!usbDriver.PL2303Device_IsHasPermission() && usbDriver.PL2303Device_IsHasPermission() && !usbDriver.PL2303Device_IsSupportChip()) {
			}
		}

		return false;
	}

	/**
	 * Starts a minimum-priority worker only when none is running; repeat calls while running do
	 * nothing.
	 */
	public void startReading() {
		if (running == false) {
			running = true;
			worker = new Thread(pollTask);
			worker.setPriority(Thread.MIN_PRIORITY);
			worker.start();
		}
	}

	/**
	 * The interrupt cuts the worker's sleep short; because the driver is ended and set to null,
	 * setupSerial and openSerialPort must run again before reading resumes.
	 */
	public void stopReading() {
		if (running) {
			if (worker != null && worker.isAlive()) {
				running  = false;

				worker.interrupt();
				// the worker stops before the driver it reads is ended
				try {
					worker.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		if (usbDriver != null) {
			usbDriver.end();
			usbDriver = null;
		}
	}

}
