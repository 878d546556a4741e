// Stand-in for Prolific's PL2303 USB-serial bridge driver, which can't be had here. The probe's
// byte stream comes from the file named by the system property bbq.probe: one 16-byte frame a line
// in hex ('#' lines are skipped), one frame a read, starting over at the end. The device counts as
// permitted and a supported chip while that property names a readable file, and connected from
// enumerate() until end() or until the file is gone.
package tw.com.prolific.driver.pl2303;

import android.content.Context;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class PL2303Driver {

	public enum BaudRate { B9600 }
	public enum DataBits { D8 }
	public enum Parity { NONE }
	public enum StopBits { S1 }
	public enum FlowControl { OFF }

	private int next = 0;
	private boolean connected = false;

	public PL2303Driver(UsbManager manager, Context context, String permissionAction) {
	}

	private File probeFile() {
		String name = System.getProperty("bbq.probe");
		if (name == null) return null;
		File f = new File(name);
		return f.isFile() && f.canRead() ? f : null;
	}

	public boolean PL2303USBFeatureSupported() {
		return true;
	}

	public int setup(BaudRate baudRate, DataBits dataBits, StopBits stopBits, Parity parity,
			FlowControl flowControl) throws IOException {
		return probeFile() != null ? 0 : -1;
	}

	public boolean isConnected() {
		return connected && probeFile() != null;
	}

	public boolean enumerate() {
		connected = probeFile() != null;
		return connected;
	}

	public boolean PL2303Device_IsHasPermission() {
		return probeFile() != null;
	}

	public boolean PL2303Device_IsSupportChip() {
		return probeFile() != null;
	}

	public boolean InitByBaudRate(BaudRate baudRate, int timeout) {
		return probeFile() != null;
	}

	/** Copies the next frame into buf; the file is read anew each time so it may be swapped. */
	public int read(byte[] buf) {
		File f = probeFile();
		if (f == null) return -1;
		List<String> frames = new ArrayList<>();
		try {
			for (String line : Files.readAllLines(f.toPath())) {
				line = line.replaceAll("\\s", "");
				if (line.length() > 0 && !line.startsWith("#")) frames.add(line);
			}
		} catch (IOException e) {
			return -1;
		}
		if (frames.isEmpty()) return -1;
		if (next >= frames.size()) next = 0;
		String hex = frames.get(next++);
		int n = Math.min(buf.length, hex.length() / 2);
		for (int i = 0; i < n; i++) {
			buf[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return n;
	}

	public void end() {
		Log.d("PL2303Driver", "end");
		next = 0;
		connected = false;
	}
}
