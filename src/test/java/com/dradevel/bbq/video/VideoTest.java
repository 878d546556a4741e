/*
 * Robolectric tests for live video between two phones. The probe phone previews its front camera
 * and serves frames on port 8888. A viewer connects, sends a length-prefixed password and gets
 * back one answer byte. On the viewer side, received pictures show in iv_camera_image with the
 * probe readings laid over them. probePhoneWithVideo walks the whole set-up on the probe phone
 * (link on, video tap, camera permission granted, preview surface faked), so that a camera is
 * open. connectViewer then plays the viewer. Other tests cover a refused permission and wrong
 * passwords on both sides.
 */
package com.dradevel.bbq.video;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradevel.bbq.MainActivity;
import com.dradevel.bbq.Phone;
import com.dradevel.bbq.ProbePhone;
import com.dradevel.bbq.R;
import com.dradevel.bbq.Wifi;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // stubs/make_frames.py 4 30 40 50 60
    static final String FOUR_30_40_50_60 = "55 f1 7d 01 40 07 ae 60 00 0a 80 00 04 25 be 29";

    private ProbePhone phone;
    /**
     * Socket opened by connectViewer; closed in tearDown.
     */
    private Socket viewer;

    @After
    public void tearDown() throws Exception {
        if (MainActivity.wifi != null && (int) MainActivity.wifi.getTag() == R.drawable.ic_wifi_5) MainActivity.wifi.performClick();
        if (viewer != null) viewer.close();
        if (phone != null) phone.close();
        // Clears the fake camera list so a camera added in one test does not appear in the next.
        ShadowCamera.clearCameraInfo();
        if (Phone.controller != null && !Phone.controller.get().isDestroyed()) Phone.controller.pause().stop().destroy();
        Phone.reset();
    }

    /** A probe phone with a front camera, the link on and the video button tapped and allowed. */
    private MainActivity probePhoneWithVideo() throws Exception {
        Wifi.loopback();
        // Registers camera 0 as front-facing, so the app finds a front camera to open.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        MainActivity activity = Phone.launch(folder.getRoot(), FOUR_30_40_50_60);
        Phone.idle(3000);
        MainActivity.wifi.performClick();
        // The video button only shows once the link is on.
        assertEquals(View.VISIBLE, MainActivity.startVideoView.getVisibility());

        MainActivity.startVideoView.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // the question alone, no settings screen over it
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The grant is recorded before the result is delivered, so any permission check made while
        // the result is handled sees it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // the preview's surface comes up
        SurfaceView preview = activity.findViewById(R.id.surface_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Stands in for the system: every registered callback hears surfaceCreated, then the
        // surface changes to 240x320 RGBA.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 240, 320);
        return activity;
    }

    /** Connects to the probe phone's video sender as ReceiveConnectionManager does; returns its answer. */
    private int connectViewer(String password) throws Exception {
        // Retries every 200 ms for up to 10 s, since the sender may not be listening yet. After
        // the deadline the last connect error is thrown.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            try {
                viewer = new Socket(InetAddress.getByName("127.0.0.1"), 8888);
                break;
            } catch (IOException e) {
                if (System.currentTimeMillis() > deadline) throw e;
                Phone.idle(200);
            }
        }
        viewer.setSoTimeout(5000);
        DataOutputStream out = new DataOutputStream(viewer.getOutputStream());
        // The password goes out as a big-endian int length, then its bytes. The length counts
        // chars, which equals the byte count only for ASCII passwords such as these digits. The
        // reply is the first byte, or -1 if the sender closed.
        out.writeInt(password.length());
        out.write(password.getBytes());
        return viewer.getInputStream().read();
    }

    private static Camera camera(MainActivity activity) {
        // Reaches the open camera through the activity's cameraManager field. It is null after the
        // camera is released.
        Object cameraManager = ReflectionHelpers.getField(activity, "cameraManager");
        return ReflectionHelpers.getField(cameraManager, "camera");
    }

    private static void previewFrame(Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A YUV 4:2:0 preview frame takes 1.5 bytes per pixel, so 320x240 would need 320*240*3/2 =
        // 115200 bytes.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
    }

    @Test
    public void probePhoneSendsItsCamera() throws Exception {
        MainActivity activity = probePhoneWithVideo();
        SurfaceView preview = activity.findViewById(R.id.surface_preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        // The preview starts small, 70 dp wide.
        assertEquals(MainActivity.dip2px(activity, 70), preview.getLayoutParams().width);
        assertTrue(shadowOf(camera(activity)).isPreviewing());

        // The correct password gets answer 1.
        assertEquals(1, connectViewer("1234"));
        Phone.idle(500);
        previewFrame(camera(activity));
        DataInputStream in = new DataInputStream(viewer.getInputStream());
        // Each frame arrives as one byte, then an int length, then that many bytes.
        in.readUnsignedByte();
        int length = in.readInt();
        assertTrue(length > 0);
        in.readFully(new byte[length]);

        // Each tap toggles the preview between full width and 70 dp.
        preview.performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, preview.getLayoutParams().width);
        preview.performClick();
        assertEquals(MainActivity.dip2px(activity, 70), preview.getLayoutParams().width);
    }

    @Test
    public void viewerShowsTheProbePhonesCamera() throws Exception {
        phone = new ProbePhone(ProbePhone.fourProbes());
        MainActivity activity = phone.viewer(folder.getRoot());
        phone.video("1234");
        ImageView picture = activity.findViewById(R.id.iv_camera_image);
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline && picture.getVisibility() != View.VISIBLE) Phone.idle(200);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertNotNull(picture.getDrawable());

        // full screen, with the probes' readings over it
        picture.performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, picture.getLayoutParams().width);
        Phone.idle(2000);
        // After 2 s in full screen, the overlay shows probe 1's and probe 3's readings from
        // fourProbes.
        assertEquals("50.3℃", MainActivity.videoTempTextView1.getText().toString());
        assertEquals("41.2℃", MainActivity.videoTempTextView3.getText().toString());
        assertEquals(View.VISIBLE, MainActivity.videoTempTextView4.getVisibility());
        picture.performClick();
        assertEquals(MainActivity.dip2px(activity, 70), picture.getLayoutParams().width);
        // Back to 70 dp, the overlay is hidden again.
        assertEquals(View.GONE, MainActivity.videoTempTextView1.getVisibility());

        // Turning the link off must hide the picture.
        MainActivity.wifi.performClick();
        Phone.idle(1000);
        assertEquals(View.GONE, picture.getVisibility());
    }

    @Test
    public void cameraRefusedForGoodSendsToTheAppsSettings() throws Exception {
        Wifi.loopback();
        MainActivity activity = Phone.launch(folder.getRoot(), FOUR_30_40_50_60);
        Phone.idle(3000);
        MainActivity.wifi.performClick();
        MainActivity.startVideoView.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).getNextStartedActivity(); // the question
        // Empty arrays mean the request was interrupted, which must not open the settings screen.
        activity.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]); // the question was cut short
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A denied camera permission opens the app's details settings.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void wrongPasswordRefusedAndLinkOffStopsVideo() throws Exception {
        MainActivity activity = probePhoneWithVideo();
        // A wrong password gets answer 0, and then the sender ends the stream.
        assertEquals(0, connectViewer("0000"));
        assertEquals(-1, viewer.getInputStream().read());
        viewer.close();
        assertEquals(1, connectViewer("1234"));
        Camera camera = camera(activity);

        // Turning the link off must hide the preview, release the camera, clear the field and
        // close the viewer's socket.
        MainActivity.wifi.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.surface_preview).getVisibility());
        assertTrue(shadowOf(camera).isReleased());
        assertNull(camera(activity));
        try {
            // A closed connection reads as -1. A reset throws instead, which also counts as
            // closed.
            assertEquals(-1, viewer.getInputStream().read());
        } catch (IOException e) {
            // reset: closed as well
        }
    }

    @Test
    public void viewerWithAWrongPasswordIsRefused() throws Exception {
        phone = new ProbePhone(ProbePhone.fourProbes());
        MainActivity activity = phone.viewer(folder.getRoot());
        phone.video("4321");
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline && !activity.isFinishing()) Phone.idle(200);
        assertTrue(activity.isFinishing());
    }
}
