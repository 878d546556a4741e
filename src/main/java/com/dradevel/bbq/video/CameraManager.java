package com.dradevel.bbq.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dradevel.bbq.utils.Method;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Front camera preview. Each preview frame (NV21) is turned into a Bitmap and handed to
 * CameraManagerListener.onPreviewTaken. Stop and destroy may be called more than once.
 */
public class CameraManager implements Camera.PreviewCallback {
    /**
     * Set by flipScreen / restoreFlipScreen. ConnectionManager sends it with each frame, and the
     * receiver turns flipped frames by 90°.
     */
    static volatile boolean isScreenFlipped = false;

    private Camera camera;
    private int previewSizeIndex;
    private int previewWidth;
    private int previewHeight;
    private CameraManagerListener cameraManagerListener;

    public interface CameraManagerListener {
        void onPreviewTaken(Bitmap bitmap);

        void onPreviewOutOfMemory(OutOfMemoryError e);

        void onPictureTaken(String filename, String description);

        void onFlashUnavailable();
    }

    /**
     * @param previewSizeIndex index into the front camera's supported preview sizes
     */
    public CameraManager(int previewSizeIndex) {
        this.previewSizeIndex = previewSizeIndex;
        isScreenFlipped = false;
    }

    public void setCameraManagerListener(CameraManagerListener cameraManagerListener) {
        this.cameraManagerListener = cameraManagerListener;
    }

    /**
     * Opens the front camera and shows its preview on the given holder.
     */
    public void createCameraInstance(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(Method.FindFrontCamera());
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            e.printStackTrace();
            destroyCameraInstance();
        }
    }

    /**
     * Uses the preview size at previewSizeIndex (kept as is when the index is out of range) and
     * NV21 frames.
     */
    public void initCameraParameter() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null && previewSizeIndex >= 0 && previewSizeIndex < sizes.size()) {
            Camera.Size size = sizes.get(previewSizeIndex);
            parameters.setPreviewSize(size.width, size.height);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);
    }

    public void setCameraOrientation(int degrees) {
        if (camera != null) {
            camera.setDisplayOrientation(degrees);
        }
    }

    public void startCameraPreview(SurfaceView surfaceView) {
        if (camera == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    public void stopCameraPreview() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    public void destroyCameraInstance() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void flipScreen() {
        isScreenFlipped = true;
    }

    public void restoreFlipScreen() {
        isScreenFlipped = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (cameraManagerListener == null || data == null) {
            return;
        }
        try {
            // NV21 -> JPEG -> Bitmap
            YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, previewWidth, previewHeight, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap bitmap;
            if (yuvImage.compressToJpeg(new Rect(0, 0, previewWidth, previewHeight), 80, out)) {
                byte[] jpeg = out.toByteArray();
                bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            } else {
                bitmap = greyBitmap(data);
            }
            if (bitmap != null) {
                cameraManagerListener.onPreviewTaken(bitmap);
            }
        } catch (OutOfMemoryError e) {
            cameraManagerListener.onPreviewOutOfMemory(e);
        }
    }

    /**
     * The frame's Y plane as a grey picture, for when no JPEG encoder is at hand (the JVM test
     * runtime has none).
     */
    private Bitmap greyBitmap(byte[] data) {
        int[] colors = new int[previewWidth * previewHeight];
        for (int i = 0; i < colors.length; i++) {
            int y = data[i] & 0xff;
            colors[i] = 0xff000000 | (y << 16) | (y << 8) | y;
        }
        return Bitmap.createBitmap(colors, previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
    }
}
