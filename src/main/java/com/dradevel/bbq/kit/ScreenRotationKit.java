/*
 * Sets up accelerometer listening for an activity. addScreenRotationKit must run first, because it
 * creates the sensor manager, sensor, orientation handler and internal listener that the other two
 * methods use. The caller's listener is registered right away. The internal listener is only
 * registered and removed through registerListener and unregisterListener.
 */
package com.dradevel.bbq.kit;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.dradevel.bbq.utils.ScreenRotation.ChangeOrientationHandler;
import com.dradevel.bbq.utils.ScreenRotation.OrientationSensorListener;

public class ScreenRotationKit {

	private SensorManager sm;
	private Sensor sensor;
	private Handler handler;
	private OrientationSensorListener listener;

	public void addScreenRotationKit(Activity activity, SensorEventListener mListener) {
		
		// 实例化重力感应handler  
		handler = new ChangeOrientationHandler(activity);
		
		// 实例化传感器管理
		sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		
		// 得到加速度传感器  
		sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		
		// 加速度传感器监听类 
		listener = new OrientationSensorListener(handler);
		
		// 注册方向监听器  
		sm.registerListener(mListener, sensor, SensorManager.SENSOR_DELAY_UI);
		
	}
	
	/**
	 * Before addScreenRotationKit has run, sm is null and this call throws.
	 */
	public void registerListener() {
		// 注册方向监听器  
		sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
	}
	
	/**
	 * Removes only the internal listener; the listener passed to addScreenRotationKit stays
	 * registered.
	 */
	public void unregisterListener() {
		 // 撤销方向监听器  
		sm.unregisterListener(listener);
	}

}
