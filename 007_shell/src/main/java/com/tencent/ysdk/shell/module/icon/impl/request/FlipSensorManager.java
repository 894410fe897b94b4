/*
 * Detects a phone flip gesture from accelerometer readings and reports it to one outer listener.
 * The inner sensor listener watches the z axis, and when z moves by more than 10 within 2000 ms of
 * the previous sample it passes the new z to judgeIsFlip. judgeIsFlip calls onFlip only when z
 * changes sign and the previous sign change was less than 1500 ms earlier. mIsSensorReged keeps
 * the sensor listener from being registered or unregistered twice. regFlipListener and onResume
 * register it, and removeFlipListener and onPause unregister it. The SensorManager comes from the
 * activity that is current at the first getInstance call.
 */
package com.tencent.ysdk.shell.module.icon.impl.request;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.shell.framework.YSDKSystem;

public final class FlipSensorManager {

    private static final String TAG = "FlipSensorManager";
    /**
     * z value at the last counted sign change. It starts at 0, so the first nonzero value passed
     * in counts as a sign change.
     */
    private float mZValue;
    /**
     * Time of the last counted sign change. It starts at 0, so the first change only records a
     * time, and onFlip needs a second change within the threshold.
     */
    private long mLastTime = 0;
    private boolean mIsSensorReged = false;
    private static volatile FlipSensorManager instance;
    private SensorManager mSensorManager;
    private FlipListener mOuterFlipListener;
    private FlipSensorListener mFlipSensorListener;

    private FlipSensorManager() {
        mSensorManager = (SensorManager) YSDKSystem.getInstance().getActivity().getSystemService(Context.SENSOR_SERVICE);
        mFlipSensorListener = new FlipSensorListener();
    }

    public static FlipSensorManager getInstance() {
        if (instance == null) {
            synchronized (FlipSensorManager.class) {
                if (instance == null) {
                    instance = new FlipSensorManager();
                }
            }
        }
        return instance;
    }

    public void regFlipListener(FlipListener listener) {
        mOuterFlipListener = listener;
        if (mOuterFlipListener != null) {
            regSensor();
        }
    }

    /**
     * Unregisters the sensor but keeps the outer listener, so a later onResume registers the
     * sensor again.
     */
    public void removeFlipListener() {
        removeSensor();
    }

    /**
     * Dropping the outer listener means onResume does nothing until regFlipListener is called
     * again.
     */
    public void onPause() {
        if (mOuterFlipListener != null) {
            removeSensor();
            // 释放引用
            mOuterFlipListener = null;
        }
    }

    public void onResume() {
        if (mOuterFlipListener != null) {
            regSensor();
        }
    }

    private void regSensor() {
        if (!mIsSensorReged) {
            mSensorManager.registerListener(mFlipSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
            mIsSensorReged = true;
        }
    }

    private void removeSensor() {
        if (mIsSensorReged) {
            mSensorManager.unregisterListener(mFlipSensorListener);
            mIsSensorReged = false;
        }
    }

    private void judgeIsFlip(float value) {
        long currentTime = System.currentTimeMillis();
        // closeTimes : 倾斜操作时间间隔的阈值
        long closeTimes = 1500;
        // Example: mZValue 9.8 and value -9.5 is a sign change, while 9.8 and 9.0 is not. A zero
        // on either side also counts.
        if ((mZValue >= 0 && value < 0) || (mZValue <= 0 && value > 0)) {
            Logger.d(TAG, "Phone Flipped");
            // Example: sign changes at t=1000 and t=2200 are 1200 ms apart, which is under 1500,
            // so onFlip fires.
            if (currentTime - mLastTime < closeTimes) {
                // 两次翻转时间小于阈值，确认为翻转操作
                if (mOuterFlipListener != null) {
                    Logger.d(TAG, "Phone Flipped active listener");
                    mOuterFlipListener.onFlip();
                }
            }
            mLastTime = currentTime;
            mZValue = value;
        }
    }

    class FlipSensorListener implements SensorEventListener {
        private float lastZLocation = 0;
        private long lastSensorTime = 0;

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float zVertical = sensorEvent.values[2];
                // A baseline of 0 means no baseline yet, so this sample only becomes the new
                // baseline.
                if (lastZLocation == 0) {
                    lastZLocation = zVertical;
                    lastSensorTime = System.currentTimeMillis();
                    return;
                }
                long curTime = System.currentTimeMillis();
                // Example: z going from 9.8 to -9.6 differs by 19.4, which is over 10. If that
                // happens within 2000 ms, it counts as a swing.
                if (Math.abs(lastZLocation - zVertical) > 10 && curTime - lastSensorTime <= 2000) {
                    judgeIsFlip(zVertical);
                    // Resetting to 0 makes the next sample a fresh baseline, so one swing is not
                    // counted twice.
                    lastZLocation = 0;
                    lastSensorTime = 0;
                } else {
                    lastZLocation = zVertical;
                    lastSensorTime = curTime;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    }

}
