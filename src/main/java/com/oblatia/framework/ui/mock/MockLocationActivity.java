/*
 * Lets a tester feed a fixed position into the platform location service through test providers,
 * and shows the fixes that an AMapLocationClient reports back. The activity and a background
 * runnable share static state: the provider list, the LocationManager, the injected and enabled
 * flags, and the six position values. startMockLocation does the one-time setup and starts the
 * runnable, which pushes the current values to each test provider every second while
 * providersInjected is set. getUseMockPosition injects the providers when mock locations are
 * allowed and they are not yet injected, and stopMockLocation removes them. The values and the
 * isStart flag persist in a preferences file, so startHookGpsLocation can resume mocking without
 * opening this screen.
 */
package com.oblatia.framework.ui.mock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.permission.PermissionCallback;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.LinganActivity;
import com.oblatia.framework.ui.util.ToastHelper;
import com.oblatia.sdk.core.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MockLocationActivity extends LinganActivity {


    private static final String TAG2 = "MockLocationActivity";
    /**
     * 是否处于Mock location的状态
     */
    private static boolean mockActive = false;
    /**
     * Assigned only by startMockLocation; injection, removal and the runnable all use it, so it is
     * null until that first setup call.
     */
    private static LocationManager locationManager = null;
    /**
     * Built once by startMockLocation with the GPS provider and "lbs"; a non-null list also marks
     * that setup has already run, which makes later startMockLocation calls do nothing.
     */
    private static List<String> mockProviders = null;
    /**
     * Starts true, so the first stopMockLocation tries a removal and then clears it.
     * getUseMockPosition injects only while this is false, and the runnable pushes only while it
     * is true.
     */
    private static boolean providersInjected = true;
    /**
     * Chooses which button state onPostResume shows when mocking is allowed; it is set by a
     * successful injection and by the start button, and cleared by stopMockLocation.
     */
    private static boolean mockEnabled = false;
    /**
     * Set by the stop button and cleared by the start button, so a resume does not inject the
     * test providers again after the user stopped mocking.
     */
    private static boolean stoppedByUser = false;
    /**
     * threadStarted keeps startMockLocation from creating a second runnable thread while it is
     * set.
     */
    private static MockLocationRunnable mockRunnable = null;
    private static boolean threadStarted = false;
    /**
     * These defaults are replaced by loadSavedLocation before any use; bearing, speed and accuracy
     * are cast to float when pushed into a Location.
     */
    private static double latitude = 11d;
    private static double longitude = 100d;
    private static double altitude = 30d;
    private static double bearing = 180d;
    private static double speed = 20d;
    private static double accuracy = 0.5d;
    /**
     * 标题栏状态以及状态说明栏
     */
    private TextView statusText = null;
    private Button startButton = null;
    private Button stopButton = null;
    private Button hookDataButton = null;
    private Button openSettingButton = null;
    private AMapLocationClient sLocationClient = null;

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

    private static SharedPreferences prefs = null;

    static {
        // Opened once when the class loads, so AppContext.getContext() must already return a
        // context the first time this class is touched.
        prefs = AppContext.getContext().getSharedPreferences("mock_location_sp", Context.MODE_PRIVATE);
    }

    /**
     * Both getters return shared static state, and both return null until startMockLocation has
     * run.
     */
    public LocationManager getLocationManager() {
        return locationManager;
    }

    public List<String> getMockProviders() {
        return mockProviders;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_test_mock);
        loadSavedLocation();
        statusText = (TextView) findViewById(R.id.tv_system_mock_position_status);
        openSettingButton = (Button) findViewById(R.id.openSetting);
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
        editLongitude = (EditText) findViewById(R.id.ed_longitude);
        editAltitude = (EditText) findViewById(R.id.ed_altitude);
        editBearing = (EditText) findViewById(R.id.ed_bearing);
        editSpeed = (EditText) findViewById(R.id.ed_speed);
        editAccuracy = (EditText) findViewById(R.id.ed_accuracy);
        fillEditFields();

        /**
         * 开启Mock Location Ui
         */
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // This call can inject the test providers; the UI switches on and isStart is saved
                // true only when mocking is reported as allowed.
                boolean useMockPosition = getUseMockPosition();
                if (useMockPosition) {
                    mockEnabled = true;
                    stoppedByUser = false;
                    statusText.setText("支持模拟位置，已开启模拟");
                    startButton.setEnabled(false);
                    stopButton.setEnabled(true);
                    hookDataButton.setEnabled(true);
                    saveHookFlag(true);
                }
            }
        });
        /**
         * 关闭Mock Location Ui
         */
        stopButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mockEnabled = false;
                // Remembered so that onPostResume checks only the setting and does not inject the
                // providers again.
                stoppedByUser = true;
                // Removing the providers clears providersInjected, so the runnable stops pushing
                // on its next tick.
                stopMockLocation();
                statusText.setText("支持模拟位置，已关闭模拟");
                startButton.setEnabled(true);
                stopButton.setEnabled(false);
                hookDataButton.setEnabled(false);
                saveHookFlag(false);
            }
        });
        /**
         * 更新模拟位置数据
         */
        hookDataButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A field that does not parse becomes 0.0 with an error toast; for example, "abc"
                // in the latitude field sets latitude to 0.0.
                latitude = readEditDouble(editLatitude);
                longitude = readEditDouble(editLongitude);
                altitude = readEditDouble(editAltitude);
                bearing = readEditDouble(editBearing);
                speed = readEditDouble(editSpeed);
                accuracy = readEditDouble(editAccuracy);
                // Values are stored as strings built by concatenation (31.2 becomes "31.2") and
                // read back by loadSavedLocation. The runnable already reads the updated static
                // fields on its next one-second tick.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("weidu", "" + latitude);
                editor.putString("jingdu", "" + longitude);
                editor.putString("gaodu", "" + altitude);
                editor.putString("fangxiang", "" + bearing);
                editor.putString("sudu", "" + speed);
                editor.putString("acc", "" + accuracy);
                editor.commit();
                Toast.makeText(getApplicationContext(), "更新模拟位置数据(等待30秒)", Toast.LENGTH_LONG).show();
            }
        });
        openSettingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openDeveloperSettings();
            }
        });
        startMockLocation(this);
    }

    /**
     * Reads the trimmed field text and delegates to parseDouble, so empty or malformed input
     * yields 0.0.
     */
    private double readEditDouble(EditText text) {
        String value = text.getText().toString().trim();
        return parseDouble(value);
    }

    /**
     * Returns 0.0 for text that StringUtils reports as empty. For text that fails to parse it
     * shows a toast and also returns 0.0, so callers cannot tell a real 0 from bad input; " 12.5 "
     * gives 12.5.
     */
    private static double parseDouble(String value) {
        double tem = 0.0d;
        if (!StringUtils.isEmpty(value)) {
            value = value.trim();
            try {
                tem = Double.parseDouble(value.trim());
            } catch (Exception e) {
                Toast.makeText(AppContext.getContext(), "数据格式错误！！！", Toast.LENGTH_LONG).show();
            }
        }
        return tem;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        openSettingButton.setVisibility(View.GONE);
        // Once the user has stopped mocking, only the system setting is checked; otherwise
        // getUseMockPosition runs, which can inject the providers and set mockEnabled to true.
        if (!(stoppedByUser ? isMockPositionAllowed() : getUseMockPosition())) {
            //不支持模拟位置
            mockEnabled = false;
            saveHookFlag(false);
            startButton.setEnabled(false);
            stopButton.setEnabled(false);
            hookDataButton.setEnabled(false);
            statusText.setText("不支持模拟位置");
            openSettingButton.setVisibility(View.VISIBLE);
        } else {
            if (mockEnabled) {
                //支持模拟位置，已开启模拟
                startButton.setEnabled(false);
                saveHookFlag(true);
                stopButton.setEnabled(true);
                hookDataButton.setEnabled(true);
                statusText.setText("支持模拟位置，已开启模拟");
            } else {
                //支持模拟位置，已关闭模拟
                saveHookFlag(false);
                startButton.setEnabled(true);
                stopButton.setEnabled(false);
                hookDataButton.setEnabled(false);
                statusText.setText("支持模拟位置，已关闭模拟");
            }
        }
        // Permission is requested only when both fine and coarse location are missing; holding
        // either one is enough to start the client directly.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
            requestPermissions(this, permissions, new PermissionCallback() {
                @Override
                @SuppressLint("MissingPermission")
                public void onGranted() {
                    Log.e("MockLocationActivity", "onGranted ACCESS_COARSE_LOCATION");
                    // A new client is built on every resume, and onPause destroys it, so there is
                    // at most one running client while the screen is visible.
                    sLocationClient = new AMapLocationClient(context);
                    sLocationClient.setLocationListener(new AMapLocationListener() {
                        @Override
                        public void onLocationChanged(AMapLocation aMapLocation) {
                            showLocation(aMapLocation);
                        }
                    });
                    sLocationClient.startLocation();
                }

                @Override
                public void onDenied(String permission) {
                    Log.e("MockLocationActivity", "onDenied ACCESS_COARSE_LOCATION");
                    ToastHelper.showToast(getApplicationContext(), "没有授权GPS权限");
                }
            });

        } else {
            sLocationClient = new AMapLocationClient(context);
            sLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    showLocation(aMapLocation);
                }
            });
            sLocationClient.startLocation();
        }
    }

    /**
     * Persists the isStart flag that startHookGpsLocation reads to decide whether to restart
     * mocking.
     */
    private void saveHookFlag(boolean success) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isStart", success);
        editor.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and destroys the client and drops the reference, so the next onPostResume creates
        // a fresh one.
        if (sLocationClient != null) {
            sLocationClient.stopLocation();
            sLocationClient.onDestroy();
            sLocationClient = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置模拟位置服务，运行
     */
    private static void startMockLocation(Context context) {
        if (mockProviders == null) {
            mockProviders = new ArrayList<String>();
            mockProviders.add(LocationManager.GPS_PROVIDER);
            mockProviders.add("lbs");
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Because providersInjected starts true, this call clears it, so the
            // getUseMockPosition call below actually performs the injection.
            stopMockLocation();//先停止关闭
            if (!threadStarted) {
                mockRunnable = new MockLocationRunnable();
                Log.e("MockLocationActivity", "start thread runnableMockLocation");
                threadStarted = true;
                new Thread(mockRunnable).start();
            }
            // If injection fails or mocking is not allowed, isStart is saved false, so
            // startHookGpsLocation will not try again on the next start.
            if (!getUseMockPosition()) {
                //不支持模拟位置
                prefs.edit().putBoolean("isStart", false).commit();
            }
        }
    }

    /**
     * Runs the same check as getUseMockPosition but has no side effects: it is true above API 22,
     * and below that only when the secure setting is non-zero.
     */
    private static boolean isMockPositionAllowed() {
        return Settings.Secure.getInt(AppContext.getContext().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0
                || Build.VERSION.SDK_INT > 22;
    }

    /**
     * 获取是否容许模拟位置,若不支持模拟位置，则停止模拟服务
     */
    public static boolean getUseMockPosition() {
        boolean useMockPosition = false;
        if (Settings.Secure.getInt(AppContext.getContext().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0
                || Build.VERSION.SDK_INT > 22)//API 23 及以上不再检查 ALLOW_MOCK_LOCATION
        {
            useMockPosition = true;
        }
        if (useMockPosition && !providersInjected)//获取支持模拟位置，尝试重新注入mockProvider
        {
            try {
                // Simulate a new Provider
                for (String mockProviderName : mockProviders) {
                    // An existing provider's capabilities are copied; otherwise fixed profiles are
                    // used, one for GPS, one for network, and a generic one for any other name in
                    // the list.
                    LocationProvider provider = locationManager.getProvider(mockProviderName);
                    if (provider != null) {
                        locationManager.addTestProvider(
                                provider.getName(),
                                provider.requiresNetwork(),
                                provider.requiresSatellite(),
                                provider.requiresCell(),
                                provider.hasMonetaryCost(),
                                provider.supportsAltitude(),
                                provider.supportsSpeed(),
                                provider.supportsBearing(),
                                provider.getPowerRequirement(),
                                provider.getAccuracy());
                    } else if (mockProviderName.equals(LocationManager.GPS_PROVIDER)) {
                        locationManager.addTestProvider(
                                mockProviderName,
                                true,
                                true,
                                false,
                                false,
                                true,
                                true,
                                true,
                                Criteria.POWER_HIGH,
                                Criteria.ACCURACY_FINE);
                    } else if (mockProviderName.equals(LocationManager.NETWORK_PROVIDER)) {
                        locationManager.addTestProvider(
                                mockProviderName,
                                true,
                                false,
                                true,
                                false,
                                false,
                                false,
                                false,
                                Criteria.POWER_LOW,
                                Criteria.ACCURACY_FINE);
                    } else {
                        locationManager.addTestProvider(
                                mockProviderName,
                                false,
                                false,
                                false,
                                false,
                                true,
                                true,
                                true,
                                Criteria.POWER_LOW,
                                Criteria.ACCURACY_FINE);
                    }

                    // Each provider is enabled and reported as AVAILABLE, stamped with the current
                    // wall-clock time.
                    locationManager.setTestProviderEnabled(mockProviderName, true);
                    locationManager.setTestProviderStatus(mockProviderName, LocationProvider.AVAILABLE, null, System.currentTimeMillis());
                }
                Log.e("MockLocationActivity", "成功注入Gps Provider");
                // From here the runnable starts pushing locations, and onPostResume shows the
                // enabled state.
                providersInjected = true;
                mockEnabled = true;
                useMockPosition = true;
            } catch (Exception e) {
                Toast.makeText(AppContext.getContext(), "请在'开发者选项'中设置'示例应用'为模拟位置应用’", Toast.LENGTH_LONG).show();
                e.printStackTrace();
                useMockPosition = false;
            }
        }
        if (!useMockPosition) {
            stopMockLocation();
        }
        return useMockPosition;
    }

    /**
     * Each removal error is swallowed, so one provider that was never added does not stop the
     * others from being removed. The providers are removed only while providersInjected is set.
     */
    private static void stopMockLocation() {
        mockEnabled = false;
        Log.e("MockLocationActivity", "stopMockLocation 停止Mock location");
        if (providersInjected) {
            for (String mockProviderName : mockProviders) {
                try {
                    locationManager.removeTestProvider(mockProviderName);
                } catch (Exception localException1) {
                }

            }
            providersInjected = false;
        }
        threadStarted = false;
        mockActive = false;
        mockEnabled = false;

    }

    /**
     * Loops forever on its own thread. Each second, while the providers are injected, it builds
     * one Location per provider from the shared static values and passes it to
     * setTestProviderLocation.
     */
    private static class MockLocationRunnable implements Runnable {
        public void run() {
            while (true) {
                try {
                    // The sleep comes first, so the first location is pushed about one second
                    // after the thread starts.
                    Thread.sleep(1000L);
                    if (providersInjected) {
                        try {
                            for (String mockProviderName : mockProviders) {
                                Location mockLocation = new Location(mockProviderName);
                                mockLocation.setLatitude(latitude);
                                mockLocation.setLongitude(longitude);
                                mockLocation.setAltitude(altitude);
                                mockLocation.setBearing((float) bearing);
                                mockLocation.setSpeed((float) speed);
                                mockLocation.setAccuracy((float) accuracy);
                                mockLocation.setTime(new java.util.Date().getTime());
                                // From API 17 the platform requires a mock Location to carry
                                // elapsed-realtime nanos, so it is stamped here.
                                if (Build.VERSION.SDK_INT >= 17) {
                                    mockLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                                }
                                locationManager.setTestProviderLocation(mockProviderName, mockLocation);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("MockLocationActivity", "RunnableMockLocation e : " + e.getMessage());
                            stopMockLocation();
                        }

                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Receives AMapLocation values as plain Locations and posts the view updates to the UI thread,
     * because the listener callback may arrive on another thread.
     */
    private void showLocation(final Location location) {
        Log.e("MockLocationActivity", "onLocationChanged location : " + location);
        try {
            runOnUiThread(new Runnable() {
                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    providerText.setText(location.getProvider());
                    // The fix time is shown in local time at second resolution.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(location.getTime());
                    timeText.setText("" + sdf.format(date));
                    latitudeText.setText("" + location.getLatitude() + " °");
                    longitudeText.setText("" + location.getLongitude() + " °");
                    altitudeText.setText("" + location.getAltitude() + " m");
                    bearingText.setText("" + location.getBearing() + " °");
                    speedText.setText("" + location.getSpeed() + " m/s");
                    accuracyText.setText("" + location.getAccuracy() + " m");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断新旧mock数据是否相差较大
     */
    private static boolean isDifferentEnough(double oldValue, double newValue) {
        if (Math.abs(oldValue - newValue) >= 1) {
            return true;
        }
        return false;
    }

    /**
     * Fills the fields from the static mock values; the null check makes a call before onCreate
     * has bound the views do nothing.
     */
    private void fillEditFieldsFromLocation(Location location) {
        if (editLatitude != null) {
            editLatitude.setText("" + latitude);
            editLongitude.setText("" + longitude);
            editAltitude.setText("" + altitude);
            editBearing.setText("" + bearing);
            editSpeed.setText("" + speed);
            editAccuracy.setText("" + accuracy);
        }
    }

    /**
     * Called in onCreate after loadSavedLocation, so the fields show the persisted values.
     */
    private void fillEditFields() {
        if (editLatitude != null) {
            editLatitude.setText("" + latitude);
            editLongitude.setText("" + longitude);
            editAltitude.setText("" + altitude);
            editBearing.setText("" + bearing);
            editSpeed.setText("" + speed);
            editAccuracy.setText("" + accuracy);
        }
    }

    /**
     * A missing key falls back to "0" and becomes 0.0, and a malformed stored string also becomes
     * 0.0, with a toast.
     */
    private static void loadSavedLocation() {
        latitude = parseDouble(prefs.getString("weidu", "0"));
        longitude = parseDouble(prefs.getString("jingdu", "0"));
        altitude = parseDouble(prefs.getString("gaodu", "0"));
        bearing = parseDouble(prefs.getString("fangxiang", "0"));
        speed = parseDouble(prefs.getString("sudu", "0"));
        accuracy = parseDouble(prefs.getString("acc", "0"));
    }

    /**
     * Restarts mocking without the UI only when the last saved isStart is true, loading the saved
     * position first so the runnable pushes it.
     */
    public static void startHookGpsLocation(Context context) {
        if (prefs.getBoolean("isStart", false)) {
            Log.e("MockLocationActivity", "开启模拟GPS定位");
            loadSavedLocation();
            startMockLocation(context);
        } else {
            Log.e("MockLocationActivity", "不开启模拟GPS定位");
        }
    }

    /**
     * 打开应用开发者选项
     */
    private void openDeveloperSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
            this.startActivity(intent);
        } catch (Exception e) {
            try {
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.DevelopmentSettings");
                Intent intent = new Intent();
                intent.setComponent(cn);
                intent.setAction("android.intent.action.View");
                this.startActivity(intent);
            } catch (Exception e1) {
                try {
                    Intent intent = new Intent("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                    this.startActivity(intent);
                } catch (Exception e2) {
                }
            }
        }
    }
}
