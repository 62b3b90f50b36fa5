/*
 * Registers an accelerometer listener while the screen is resumed and, when the phone lies on its
 * side and isHaveData reports data, calls doIntent, which unregisters the listener before a
 * subclass override continues. The sensorManager field is shared by onResume, which registers, and
 * by onPause and doIntent, which unregister. It also inflates advice rows for analysis states into
 * a container and rotates the result pointer.
 */
package com.velnenex.calendar.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnenex.calendar.R;
import com.velnenex.calendar.model.AnalysisConstants;

import java.util.Collections;
import java.util.List;

/**
 * Analysis screen with a landscape chart: while it has data, turning the phone on its side opens
 * the landscape screen through doIntent. It also lists the advice for the analysis states.
 */
public abstract class AnalysisBaseSensorActivity extends AnalysisBaseActivity {

    private SensorManager sensorManager;

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // x and y are gravity along the short and long screen axes in m/s²; |x| above 7 with
            // |y| below 3 means the phone is sideways, so x=9.5, y=0.8 passes while upright y=9.6
            // fails.
            float x = event.values[0];
            float y = event.values[1];
            if (Math.abs(x) > 7 && Math.abs(y) < 3 && isHaveData()) {
                // doIntent stops the sensor, so later tilts do not call it again until onResume
                // registers the listener anew.
                doIntent();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The manager is fetched and the listener registered on every resume; onPause unregisters
        // it so no updates arrive while the screen is hidden.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopSensor();
    }

    private void stopSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    /** Opens the landscape screen; the subclass starts it after this stops the sensor. */
    public void doIntent() {
        stopSensor();
    }

    /** Turns the result pointer (analysis_progress) from one angle to another. */
    public void rotateAnalysisProgress(float fromDegrees, float toDegrees, int durationMillis) {
        View pointer = findViewById(R.id.analysis_progress);
        if (pointer != null) {
            // Pivots at half the view's own width and height turn the pointer about its centre;
            // setFillAfter keeps the final angle after the animation ends.
            RotateAnimation rotation = new RotateAnimation(fromDegrees, toDegrees,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotation.setDuration(durationMillis);
            rotation.setFillAfter(true);
            pointer.startAnimation(rotation);
        }
    }

    /**
     * Returning false here means the tilt never opens the landscape screen unless a subclass
     * overrides this.
     */
    public boolean isHaveData() {
        return false;
    }

    public String[] getTabTitle() {
        return new String[0];
    }

    /** Lists the advice rows of one analysis state in the container. */
    public void fillAnalysisResult(int state, boolean hasData, LinearLayout container) {
        fillAnalysisResult(Collections.singletonList(state), hasData, container);
    }

    /** Lists the advice rows (title, then text) of each state in the container. */
    public void fillAnalysisResult(List<Integer> states, boolean hasData, LinearLayout container) {
        // Clearing first makes a repeated call replace the rows instead of adding to them.
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (Integer state : states) {
            String[][] advices = (String[][]) AnalysisConstants.getAdivices(this).get(state);
            // A state with no advice entry adds nothing.
            if (advices == null) {
                continue;
            }
            for (String[] row : advices) {
                if (row == null || row.length == 0) {
                    continue;
                }
                View item = inflater.inflate(R.layout.layout_pregnancy_love_advices, container, false);
                TextView title = (TextView) item.findViewById(R.id.tv_advices_title);
                // A row of several strings uses the first as title and the rest as text: {"Rest",
                // "Sleep early", "Drink water"} gives title "Rest" and text "Sleep early\nDrink
                // water"; a single-string row hides the title and shows that string.
                title.setText(row.length > 1 ? row[0] : "");
                title.setVisibility(row.length > 1 && !TextUtils.isEmpty(row[0]) ? View.VISIBLE : View.GONE);
                StringBuilder text = new StringBuilder();
                for (int i = row.length > 1 ? 1 : 0; i < row.length; i++) {
                    if (row[i] != null) {
                        // The newline goes only between non-null parts, so null entries leave no
                        // blank lines.
                        text.append(text.length() > 0 ? "\n" : "").append(row[i]);
                    }
                }
                ((TextView) item.findViewById(R.id.tv_advices_content)).setText(text);
                container.addView(item);
            }
        }
    }
}
