/*
 * Runs UsbTemperatureReader end to end from a frame held in a temporary file, and turns each
 * Listener callback into a string in a queue so the test can check the events in the order they
 * arrive. setUp clears the reader's singleton by reflection, points the bbq.probe property at a
 * new empty file, gets a fresh reader for this test's application and installs the listener. The
 * frame tests then go through start, which needs setupSerial, checkDeviceAttached, openSerialPort
 * and startReading in that order. They expect a mode event before the temperatures, no callback
 * for a frame that fails its check, or a status once the file is gone. tearDown stops reading and
 * removes the property so no later test sees this file.
 */
package com.telrezo.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Frames go through the PL2303Driver stand-in (file named by bbq.probe) into the reader, which
 * descrambles, checks, converts and looks them up in assets/databases/bbq_temp.db.
 * Frames made with stubs/make_frames.py.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UsbTemperatureReaderTest {

	// make_frames.py 1 60
	private static final String ONE_60 = "55 f0 b0 00 0a 05 a0 00 00 00 60 00 07 0e 00 c0";
	// make_frames.py 2 25 40 (channels 2 and 3 open)
	private static final String TWO_25_40 = "55 f1 94 33 49 07 a4 60 00 06 81 00 04 2b 22 86";
	// make_frames.py 4 60 45 30 25
	private static final String FOUR_60_45_30_25 = "55 f0 b5 11 4a 07 ab 60 00 09 81 00 0b 0e 97 20";
	// make_frames.py --bad 2 70 70
	private static final String BAD_CHECKSUM = "55 f0 94 33 47 07 a8 60 00 07 80 00 0d 28 92 56";
	// make_frames.py's frame(1, [13000, 0, 0, 0]): the word at which the divisor is zero
	private static final String ONE_WORD_13000 = "55 f3 20 00 0c 05 a0 00 00 00 70 00 08 08 00 00";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Listener events land here as strings such as "mode 2" or "four 60,,,"; the blocking queue
	 * lets next() wait for each one and keeps them in arrival order.
	 */
	private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
	private File probe;
	private UsbTemperatureReader reader;

	@Before
	public void setUp() throws Exception {
		// The reader is a singleton that keeps its first context; each test has a new application.
		Field instance = UsbTemperatureReader.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);

		probe = folder.newFile("frames.txt");
		// Set before the reader is created or opened so that frames come from this test's file and
		// not from one left by another test.
		System.setProperty("bbq.probe", probe.getPath());
		reader = UsbTemperatureReader.getInstance(RuntimeEnvironment.getApplication());
		reader.setListener(new UsbTemperatureReader.Listener() {
			public void onStatus(int status) {
				events.add("status " + status);
			}
			public void onTwoTemperatures(String t1, String t2) {
				events.add("two " + t1 + "," + t2);
			}
			public void onFourTemperatures(String t1, String t2, String t3, String t4) {
				events.add("four " + t1 + "," + t2 + "," + t3 + "," + t4);
			}
			public void onAttachedChanged(boolean attached) {
				events.add("attached " + attached);
			}
			public void onModeChanged(int mode) {
				events.add("mode " + mode);
			}
		});
	}

	@After
	public void tearDown() {
		reader.stopReading();
		System.clearProperty("bbq.probe");
	}

	private void feed(String frame) throws IOException {
		// Replaces the whole file with one line, so a later feed changes the frame the reader sees
		// instead of adding a second one after it.
		Files.write(probe.toPath(), (frame + "\n").getBytes());
	}

	private void start(String frame) throws Exception {
		feed(frame);
		assertTrue(reader.setupSerial());
		assertTrue(reader.checkDeviceAttached());
		// The attach event is taken here, so each test's queue starts with the mode event.
		assertEquals("attached true", next());
		assertTrue(reader.openSerialPort());
		reader.startReading();
	}

	private String next() throws InterruptedException {
		// Gives null after five seconds with no event, so a missing callback fails the
		// assertEquals instead of hanging the test.
		return events.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void singleChannelFrame() throws Exception {
		start(ONE_60);
		assertEquals("mode 1", next());
		// A one-channel frame still comes through the four-value callback, with the channels it
		// lacks as empty strings.
		assertEquals("four 60,,,", next());
	}

	@Test
	public void twoChannelFrameReportsChannelsOneAndFour() throws Exception {
		start(TWO_25_40);
		assertEquals("mode 2", next());
		assertEquals("two 25,40", next());
	}

	@Test
	public void fourChannelFrame() throws Exception {
		start(FOUR_60_45_30_25);
		assertEquals("mode 4", next());
		assertEquals("four 60,45,30,25", next());
	}

	@Test
	public void wordAtAZeroDivisorReadsAsAnOpenProbe() throws Exception {
		start(ONE_WORD_13000);
		assertEquals("mode 1", next());
		// The word 13000 makes the conversion's divisor zero, and the reader reports that channel
		// as -10.
		assertEquals("four -10,,,", next());
	}

	@Test
	public void receiverRegisteredAgainHearsTheProbeGo() throws Exception {
		reader.registerReceiver();
		reader.unregisterReceiver();
		reader.registerReceiver();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
		// Robolectric queues the broadcast on the main looper; idling it delivers the detach to
		// the receiver registered the second time before next() starts waiting.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("attached false", next());
		reader.unregisterReceiver();
	}

	@Test
	public void badChecksumGivesNoCallback() throws Exception {
		start(BAD_CHECKSUM);
		// No event for 1.5 seconds shows the bad frame gave neither mode nor temperatures; the
		// good frame fed afterwards shows the reader kept reading.
		assertNull(events.poll(1500, TimeUnit.MILLISECONDS));
		feed(TWO_25_40);
		assertEquals("mode 2", next());
	}

	@Test
	public void unpluggedProbeReportsStatus() throws Exception {
		start(TWO_25_40);
		assertEquals("mode 2", next());
		// With the file gone the reader's reads fail; the loop skips temperature events already
		// queued until the first status event, which must be -1.
		assertTrue(probe.delete());
		String event;
		do {
			event = next();
		} while (event != null && !event.startsWith("status"));
		assertEquals("status -1", event);
	}
}
