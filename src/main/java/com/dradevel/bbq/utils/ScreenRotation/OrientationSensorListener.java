package com.dradevel.bbq.utils.ScreenRotation;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

/**
 * Turns accelerometer readings into the device's rotation in degrees (0 upright, 90 turned right,
 * 180 upside down, 270 turned left) and posts it to the handler as what 888, arg1 the degrees.
 * Nothing is posted while the phone lies about flat.
 */
public class OrientationSensorListener implements SensorEventListener {

    private Handler rotateHandler;

    public OrientationSensorListener(Handler handler) {
        rotateHandler = handler;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = -event.values[0];
        float y = -event.values[1];
        float z = -event.values[2];
        // The angle is only trusted when the screen is tilted enough from flat.
        if ((x * x + y * y) * 4 >= z * z) {
            float angle = (float) Math.toDegrees(Math.atan2(-y, x));
            int orientation = 90 - Math.round(angle);
            while (orientation >= 360) {
                orientation -= 360;
            }
            while (orientation < 0) {
                orientation += 360;
            }
            rotateHandler.obtainMessage(888, orientation, 0).sendToTarget();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
