/*
 * Turns accelerometer readings into a debounced portrait/landscape flag and reports each flip to a
 * listener. Only the X-axis value is used. From portrait its magnitude must exceed 8.5, and from
 * landscape it must fall below 1.5, for five readings in a row before the state changes and the
 * listener is told. onResume registers for accelerometer events and onPause unregisters, so the
 * two are meant to be called in pairs.
 */
package com.mirotra.android.mnews.v22.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class OrientationManager implements SensorEventListener {

    private static final String TAG = "OrientationManager";

    private SensorManager mSensorManager;
    private OnOrientationChangeListener mOrientationListener;

    private int sensorChangeCount = 0;
    private int MAX_SENSOR_CHANGE_COUNT = 5;

    private boolean isPortrait = true;

    public OrientationManager(Context context, OnOrientationChangeListener listener, boolean portrait) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mOrientationListener = listener;
        isPortrait = portrait;
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        if (isPortrait) {
            if (Math.abs(event.values[0]) > 8.5) {
                // Example: readings 9, 9, 9, 9, 9 flip to landscape on the fifth, while 9, 9, 7
                // resets the count at 7.
                sensorChangeCount++;
                if (sensorChangeCount >= MAX_SENSOR_CHANGE_COUNT) {
                    isPortrait = false;
                    sensorChangeCount = 0;
                    fireOrientationChange();
                }
            } else {
                sensorChangeCount = 0;
            }
        } else {
            // Magnitudes between 1.5 and 8.5 keep the current state either way, so a tilt near one
            // threshold cannot make the flag flip back and forth.
            if (Math.abs(event.values[0]) < 1.5) {
                sensorChangeCount++;
                if (sensorChangeCount >= MAX_SENSOR_CHANGE_COUNT) {
                    isPortrait = true;
                    sensorChangeCount = 0;
                    fireOrientationChange();
                }
            } else {
                sensorChangeCount = 0;
            }
        }
    }

    private void fireOrientationChange() {
        Log.d(TAG, "fireOrientationChange: " + isPortrait);
        if (mOrientationListener != null) {
            mOrientationListener.onOrientationChanged(isPortrait);
        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void onResume() {
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void onPause() {
        mSensorManager.unregisterListener(this);
    }

    public interface OnOrientationChangeListener {
        void onOrientationChanged(boolean isPortrait);
    }
}
