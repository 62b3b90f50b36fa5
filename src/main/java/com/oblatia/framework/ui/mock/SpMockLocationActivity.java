/*
 * Screen that edits the values held by MockLocationPrefs, reusing MockLocationActivity's layout
 * with its system-status views hidden. It does not touch location services itself: saving writes
 * the trimmed field texts to MockLocationPrefs and posts a MockLocationChangedEvent on the default
 * EventBus, so subscribers can read the new values again. The button states follow
 * MockLocationPrefs.isMockEnabled through registerDilutions.
 */
package com.oblatia.framework.ui.mock;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.LinganActivity;

import de.greenrobot.event.EventBus;

public class SpMockLocationActivity extends LinganActivity implements View.OnClickListener{


	/**
	 * 标题栏状态以及状态说明栏
	 */
	private TextView systemStatusText = null;
	private Button startButton = null;
	private Button stopButton = null;
	private Button hookDataButton = null;
	private Button openSettingButton = null;

	/**
	 * 显示实际的Mock Location
	 */
	private TextView providerText = null;
	private TextView timeText = null;
	private TextView latitudeText = null;
	private TextView longitudeText = null;
	private TextView altitudeText = null;
	private TextView bearingText = null;
	private TextView speedText = null;
	private TextView accuracyText = null;

	private EditText editLatitude = null;
	private EditText editLongitude = null;
	private EditText editAltitude = null;
	private EditText editBearing = null;
	private EditText editSpeed = null;
	private EditText editAccuracy = null;

	private View stateView = null;
	private View stateLayout = null;
	private View sayView = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same layout as MockLocationActivity is used; the state, explanation and status views
		// and the settings button are hidden because this screen reads no system mock setting.
		setContentView(R.layout.activity_main_test_mock);
		stateView = findViewById(R.id.tv_state);
		stateView.setVisibility(View.GONE);
		stateLayout = findViewById(R.id.ll_state);
		stateLayout.setVisibility(View.GONE);
		sayView = findViewById(R.id.tv_say);
		sayView.setVisibility(View.GONE);

		systemStatusText = (TextView) findViewById(R.id.tv_system_mock_position_status);
		systemStatusText.setVisibility(View.GONE);
		openSettingButton = (Button) findViewById(R.id.openSetting);
		openSettingButton.setVisibility(View.GONE);
		startButton = (Button) findViewById(R.id.btn_start_mock);
		stopButton = (Button) findViewById(R.id.btn_stop_mock);
		hookDataButton = (Button) findViewById(R.id.btn_hook_data);

		providerText = (TextView) findViewById(R.id.tv_provider);
		timeText = (TextView) findViewById(R.id.tv_time);
		latitudeText = (TextView) findViewById(R.id.tv_latitude);
		longitudeText = (TextView) findViewById(R.id.tv_longitude);
		altitudeText = (TextView) findViewById(R.id.tv_altitude);
		bearingText = (TextView) findViewById(R.id.tv_bearing);
		speedText = (TextView) findViewById(R.id.tv_speed);
		accuracyText = (TextView) findViewById(R.id.tv_accuracy);

		editLatitude = (EditText) findViewById(R.id.ed_latitude);
		// The fields show the stored values after parsing, so a stored malformed entry appears as
		// 0.0.
		editLatitude.setText(""+MockLocationPrefs.getLatitude());
		editLongitude = (EditText) findViewById(R.id.ed_longitude);
		editLongitude.setText(""+MockLocationPrefs.getLongitude());
		editAltitude = (EditText) findViewById(R.id.ed_altitude);
		editAltitude.setText(""+MockLocationPrefs.getAltitude());
		editBearing = (EditText) findViewById(R.id.ed_bearing);
		editBearing.setText(""+MockLocationPrefs.getBearing());
		editSpeed = (EditText) findViewById(R.id.ed_speed);
		editSpeed.setText(""+MockLocationPrefs.getSpeed());
		editAccuracy = (EditText) findViewById(R.id.ed_accuracy);
		editAccuracy.setText(""+MockLocationPrefs.getAccuracy());

		/**
		 * 开启Mock Location Ui
		 */
		startButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The flag is set before the buttons refresh and the data is saved, so the posted
				// event follows an enabled state.
				MockLocationPrefs.setMockEnabled(true);
				registerDilutions();
				saveMockData();
			}
		});
		// Sets the initial button states from the stored flag when the screen opens.
		registerDilutions();
		/**
		 * 关闭Mock Location Ui
		 */
		stopButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				MockLocationPrefs.setMockEnabled(false);
				registerDilutions();
			}
		});
		/**
		 * 保存模拟位置数据
		 */
		hookDataButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				saveMockData();
			}
		});
	}

	/**
	 * Saves all six values and then posts a single event, so subscribers see one complete update
	 * instead of six partial ones.
	 */
	private void saveMockData()
	{
		MockLocationPrefs.setLatitude(editLatitude.getText().toString().trim());
		MockLocationPrefs.setLongitude(editLongitude.getText().toString().trim());
		MockLocationPrefs.setAltitude(editAltitude.getText().toString().trim());
		MockLocationPrefs.setBearing(editBearing.getText().toString().trim());
		MockLocationPrefs.setSpeed(editSpeed.getText().toString().trim());
		MockLocationPrefs.setAccuracy(editAccuracy.getText().toString().trim());
		EventBus.getDefault().post(new MockLocationChangedEvent());
		Toast.makeText(getApplicationContext(), "数据设置成功", Toast.LENGTH_LONG).show();
	}

	private void registerDilutions()
	{
		// The buttons reflect isMockEnabled, which also requires a test build; outside one, the
		// start button stays enabled after being pressed, and stop and save stay disabled.
		startButton.setEnabled(!MockLocationPrefs.isMockEnabled());
		stopButton.setEnabled(MockLocationPrefs.isMockEnabled());
		hookDataButton.setEnabled(MockLocationPrefs.isMockEnabled());
	}

	@Override
	public void onClick(View v)
	{

	}
}
