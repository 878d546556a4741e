package com.dradevel.bbq;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.dradevel.bbq.fragment.WorkFourFragment;
import com.dradevel.bbq.fragment.WorkFragment;

import com.telrezo.temp.UsbTemperatureReader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Start does, with the probe stand-in fed from frames of a test's own (stubs/make_frames.py). */
public class Phone {

    public static ActivityController<MainActivity> controller;

    /** Launches MainActivity; frames null means no probe attached. */
    public static MainActivity launch(File dir, String... frames) throws Exception {
        reset();
        probe(dir, frames);
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Plugs the probe in with these frames, swaps its frames, or (none) takes it away. */
    public static void probe(File dir, String... frames) throws Exception {
        File file = new File(dir, "frames.txt");
        if (frames == null || frames.length == 0) {
            file.delete();
        } else {
            Files.write(file.toPath(), String.join("\n", frames).getBytes());
        }
        System.setProperty("bbq.probe", file.getPath());
    }

    /** Idles the main looper in real time, so the reader's and timers' threads keep pace. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Idles until the condition holds, at most 20 s; whether it held. */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            idle(100);
        }
        return true;
    }

    /** The launched app's page of this type that shows its view. */
    public static <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    /** The work page (one probe or two/four) that shows its view. */
    public static Fragment workPage(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && f.getView() != null && (f instanceof WorkFragment || f instanceof WorkFourFragment)) return f;
        }
        return null;
    }

    /** The reader is a process-wide singleton that keeps its first context: each test is a new process. */
    public static void reset() throws Exception {
        Field instance = UsbTemperatureReader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        UsbTemperatureReader reader = (UsbTemperatureReader) instance.get(null);
        if (reader != null) reader.stopReading();
        instance.set(null, null);
    }
}
