package com.dradevel.bbq;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine (README): launches the manifest's launcher activity in Robolectric,
 * with the probe stand-in fed from -Dbbq.probe (default stubs/probe-frames.txt), idles the main looper
 * in real time for -Dbbq.seconds (default 8), then prints the screen's visible texts and writes
 * -Dbbq.png (default target/screen.png). The Wi-Fi network is set to loopback (Wifi.loopback).
 * -Dbbq.click taps views by id first; the phone has a front camera fed with grey bars.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Start.FrontCamera.class)
public class Start {

    @Test
    public void start() throws Exception {
        if (System.getProperty("bbq.probe") == null) System.setProperty("bbq.probe", "stubs/probe-frames.txt");
        Wifi.loopback();
        // a front camera, its permission given
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // frames come only as the clock moves, so the work page's endless blink can't hold the looper
        ShadowChoreographer.setPaused(true);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        // -Dbbq.click=ID,...: taps these views by id, one every 3 s after the start (an empty ID only waits)
        String clicks = System.getProperty("bbq.click", "");
        if (!clicks.isEmpty()) for (String id : clicks.split(",")) {
            run(activity, 3000);
            if (!id.isEmpty()) activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
        }
        run(activity, Integer.parseInt(System.getProperty("bbq.seconds", "8")) * 1000L);
        System.out.println("== visible texts");
        texts(activity.getWindow().getDecorView());
        png(activity.getWindow().getDecorView(), new File(System.getProperty("bbq.png", "target/screen.png")));
    }

    static Toast shown;

    /** Idles the main looper in real time, so the reader's and timers' threads keep pace with it. */
    static void run(Activity activity, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        for (int tick = 0; System.currentTimeMillis() < end; tick++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            surfaces(activity.getWindow().getDecorView());
            // a previewing camera gives a frame (moving grey bars) every 200 ms
            Camera camera = FrontCamera.opened;
            if (tick % 4 == 0 && camera != null && shadowOf(camera).isPreviewing()) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                byte[] frame = new byte[size.width * size.height * 3 / 2];
                for (int i = 0; i < size.width * size.height; i++) frame[i] = (byte) (i % size.width + tick * 4);
                shadowOf(camera).invokePreviewCallback(frame);
            }
            // as Android does, creates a service the app starts
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().startCommand(0, 1);
            }
            if (ShadowToast.getLatestToast() != shown) {
                shown = ShadowToast.getLatestToast();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    static final Set<View> surfacesUp = new HashSet<>();

    /** As Android does: a SurfaceView's surface comes up when it shows and goes when it hides. */
    static void surfaces(View v) {
        if (v instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
            if (v.isShown() && surfacesUp.add(v)) {
                for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
                holder.emitSurfaceChanged(PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
            } else if (!v.isShown() && surfacesUp.remove(v)) {
                for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceDestroyed(holder);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) surfaces(((ViewGroup) v).getChildAt(i));
        }
    }

    /** Robolectric's camera, keeping the one the app opened last. */
    @Implements(Camera.class)
    public static class FrontCamera extends ShadowCamera {
        static Camera opened;

        @Implementation
        protected static Camera open(int id) {
            return opened = ShadowCamera.open(id);
        }
    }

    static void texts(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(v.getClass().getSimpleName() + " " + idName(v) + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
        }
    }

    static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "";
        }
    }

    static void png(View root, File file) throws Exception {
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen: " + file);
    }
}
