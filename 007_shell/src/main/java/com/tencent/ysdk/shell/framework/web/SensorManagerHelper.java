/*
 * Registers itself as the accelerometer listener between start and stop. It throttles readings to
 * one per 50 ms and keeps the last accepted x, y and z. For each reading it turns the change since
 * the last one into a speed and calls the listener once that speed reaches the threshold.
 */
package com.tencent.ysdk.shell.framework.web;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Shake detector on the accelerometer for the JS bridge's setShake: a change of acceleration
 * faster than SPEED_SHRESHOLD between two readings at least UPTATE_INTERVAL_TIME apart is a shake.
 */
public class SensorManagerHelper implements SensorEventListener {

    /**
     * Compared with the scaled speed computed in onSensorChanged, not with a raw acceleration.
     */
    private static final int SPEED_SHRESHOLD = 3000;
    private static final int UPTATE_INTERVAL_TIME = 50;

    private SensorManager mSensorManager;
    private Sensor mSensor;
    private OnShakeListener mOnShakeListener;
    private Context mContext;

    private float mLastX;
    private float mLastY;
    private float mLastZ;
    private long mLastUpdateTime;

    public SensorManagerHelper(Context context) {
        mContext = context;
    }

    /**
     * Without a sensor service or an accelerometer nothing is registered and no shake is ever
     * reported.
     */
    public void start() {
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (mSensor != null) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * Unregisters this listener from every sensor; calling it before start does nothing.
     */
    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mOnShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        // On the first reading the last time is 0, so the interval is the whole epoch time in ms.
        // The scaled speed then comes out tiny even though the values jump from zero.
        long timeInterval = currentUpdateTime - mLastUpdateTime;
        // Readings under 50 ms apart are skipped entirely, so they also leave the last values
        // unchanged.
        if (timeInterval < UPTATE_INTERVAL_TIME) {
            return;
        }
        mLastUpdateTime = currentUpdateTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - mLastX;
        float deltaY = y - mLastY;
        float deltaZ = z - mLastZ;
        mLastX = x;
        mLastY = y;
        mLastZ = z;

        // Example: a change of magnitude 15 over 50 ms gives 15 / 50 * 10000 = 3000, exactly the
        // threshold, so it counts as a shake.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        if (speed >= SPEED_SHRESHOLD && mOnShakeListener != null) {
            mOnShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
