/*
 * Gathers device, locale, display and input-method facts for an Android app, caching most of them
 * in static fields so each is read once per process. The user-agent path runs from getUserAgent
 * into buildUserAgent, which fills a string resource with platform details and falls back to the
 * WebView's own agent string if that throws. Identifier getters delegate to UniqueIdUtils, and the
 * deprecated unique-id path ends in a random UUID kept in the default shared preferences. Unit
 * conversions share the cached density and scaledDensity fields. Many methods catch exceptions and
 * return a default instead of failing.
 */
package com.oblatia.sdk.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.quavolix.sdk.kernel.R;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

@SuppressLint("DefaultLocale")
public class DeviceUtils {
    private static final String TAG = "DeviceUtils";
    /**
     * Set once by buildUserAgent and then returned unchanged, so later locale or model changes are
     * not reflected.
     */
    private static String userAgentFromResources;
    private static String webViewUserAgent;
    private static String subscriberId;
    private static String identityAndroid;
    private static final int PORTRAIT_INDEX = 0;
    private static final int LANDSCAPE_INDEX = 1;
    private static int densityDpi;
    private static float density;
    private static float scaledDensity;
    private static String mccMnc;
    private static int phoneType;
    private static String deviceModel;
    private static int statusBarHeight;
    /**
     * Starts empty so the first getUserAgent call builds it; setUserAgent replaces it, and setting
     * it back to empty makes the next getUserAgent call rebuild it.
     */
    private static String userAgent = "";
    /**
     * Chooses which branch showSoftInput takes; it stays off until setKeyboardForced(true) is
     * called.
     */
    private static boolean keyboardForced = false;

    public static String getUserAgent(Context mContext) {
        try {
            if (StringUtils.isEmpty(userAgent)) {
                // Exceptions from building are only printed, so the cached value stays as it was
                // and the next call tries again.
                userAgent = buildUserAgent(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger2.d(TAG, "获取到UA:" + userAgent);
        return userAgent;
    }

    public static void setUserAgent(String userAgent) {
        DeviceUtils.userAgent = userAgent;
    }

    public static String buildUserAgent(Context context) {
        try {
            // Locale, release and build id are read only on the first successful build; after that
            // the cached string is returned.
            if (userAgentFromResources == null) {
                Locale locale = Locale.getDefault();

                // Example: release "13", language "en", country "US", model "M1" and build id "B1"
                // give "13; en-us; M1 Build/B1".
                StringBuffer buffer = new StringBuffer();
                String version = Build.VERSION.RELEASE;
                if (version.length() > 0) {
                    buffer.append(version);
                } else {
                    buffer.append("1.0");
                }

                buffer.append("; ");
                String language = locale.getLanguage();
                if (language != null) {
                    buffer.append(language.toLowerCase());
                    String country = locale.getCountry();
                    if (country != null) {
                        buffer.append("-");
                        buffer.append(country.toLowerCase());
                    }
                } else {
                    buffer.append("en");
                }
                // The model is appended only on release builds, whose codename is "REL"; preview
                // builds leave it out.
                if ("REL".equals(Build.VERSION.CODENAME)) {
                    String model = Build.MODEL;
                    if (model.length() > 0) {
                        buffer.append("; ");
                        buffer.append(model);
                    }
                }
                String id = Build.ID;
                if (id.length() > 0) {
                    buffer.append(" Build/");
                    buffer.append(id);
                }
                String sdkName = "";
                // The resource is a format string taking two arguments: the platform part built
                // above and an empty SDK name.
                userAgentFromResources = String
                        .format(context.getResources().getText(R.string.web_user_agent).toString(), new Object[]{
                                buffer, sdkName});
            }
            return userAgentFromResources;
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback result is not stored in userAgentFromResources, so the next call tries
            // the resource format again.
            return getWebViewUserAgent(context);
        }

    }

    /**
     * 获取webview userAgent
     */
    public static String getWebViewUserAgent(Context context) {
        if (webViewUserAgent == null) {
            try {
                // If constructing the WebView throws, the field stays null, null is returned, and
                // the next call tries again.
                webViewUserAgent = new WebView(context).getSettings().getUserAgentString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return webViewUserAgent;
    }

    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // Any exception from the lookup yields an empty string rather than propagating.
            androidId = UniqueIdUtils.getDeviceInfo(context, UniqueIdUtils.DEVICES_INFO.ANDROID_ID);
        } catch (Exception e) {
            androidId = "";
            e.printStackTrace();
        }
        return androidId;
    }

    /**
     * 已过期，不要再使用
     */
    @Deprecated
    public static String getDeviceId(Context context) {

        return getUniqueDeviceId(context);
    }

    /**
     * 已过期，不要再使用
     */
    @Deprecated
    public static String getImei(Context context) {

        String imei = "";
        try {
            imei = UniqueIdUtils.getDeviceInfo(context, UniqueIdUtils.DEVICES_INFO.IMEI);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return imei;
    }

    /**
     * 已过期，不要再使用
     */
    @Deprecated
    public static String getPlaceholderId() {
        return "";
    }

    public static String getModel(Context context) {
        return android.os.Build.MODEL;
    }

    public static String getSubscriberId(Context context) {
        // Cached after the first attempt, including the empty string stored when the lookup
        // throws; a null result leaves the field null, so it is queried again.
        if (subscriberId == null) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                subscriberId = manager.getSubscriberId();
            } catch (Exception e) {
                subscriberId = "";
            }
        }

        return subscriberId;
    }

    /**
     * 已过期，不要再使用
     * <p>
     * 获取唯一识别码
     */
    @Deprecated
    @SuppressLint("DefaultLocale")
    private static String getUniqueDeviceId(Context context) {
        try {
            Map<String, String> infos = UniqueIdUtils.getDeviceInfoMap(context);
            // Candidates are checked in this order: MAC, then IMEI, then Android ID.
            UniqueIdUtils.DEVICES_INFO[] ids = new UniqueIdUtils.DEVICES_INFO[]{UniqueIdUtils.DEVICES_INFO.MAC, UniqueIdUtils.DEVICES_INFO.IMEI, UniqueIdUtils.DEVICES_INFO.ANDROID_ID};
            for (int i = 0; i < ids.length; i++) {
                // The first value that is non-empty and does not start with "02:00:00" is
                // returned.
                if (StringUtils.isNotEmpty(infos.get(ids[i].name())) && !infos.get(ids[i].name()).startsWith("02:00:00")) {
                    return infos.get(ids[i].name());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no candidate qualifies or the lookup throws, giving a UUID that persists
        // across launches.
        return getOrCreateIdentity(context);
    }

    /**
     * 已过期，不要再使用
     * 获取唯一识别码
     */
    @Deprecated
    public static String getCachedImei(Context context) {
        try {
            Map<String, String> infos = UniqueIdUtils.getDeviceInfoMap(context);
            return infos.get(UniqueIdUtils.DEVICES_INFO.IMEI.name());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "0" marks a failed lookup; a successful lookup returns whatever the map holds for IMEI.
        return "0";
    }

    /**
     * Synchronized so concurrent first calls in one process do not each generate and store a
     * different UUID.
     */
    public synchronized static String getOrCreateIdentity(Context context) {
        if (identityAndroid == null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The preference key must stay the same, or every install gets a new identity on its
            // next launch.
            String id = sharedPreferences.getString("identity_android", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                // apply() writes asynchronously; the static field covers reads made before the
                // write completes.
                sharedPreferences.edit().putString("identity_android", id).apply();
            }
            identityAndroid = id;
        }
        return identityAndroid;
    }

    public static int getScreenWidth(Context context) {
        // 480 is returned only if reading the display metrics throws.
        int screenWidth = 480;
        try {
            DisplayMetrics displayMetric = context.getResources().getDisplayMetrics();
            screenWidth = displayMetric.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        // 800 is returned only if reading the display metrics throws.
        int screenHeight = 800;
        try {
            DisplayMetrics displayMetric = context.getResources().getDisplayMetrics();
            screenHeight = displayMetric.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenHeight;
    }

    /**
     * 全面屏返回包括导航栏的真实高度，否则返回屏幕高度
     */
    public static int getDisplayHeight(Context context) {
        // 全面屏处理
        if (NotchUtils.isNotchScreen(context)) {
            return getRealScreenHeight(context);
        }
        return getScreenHeight(context);
    }

    /**
     * 获取全面屏真实高度  获取包括虚拟按键的高度
     */
    public static int getRealScreenHeight(Context context) {
        // Display.getRealSize needs API 17, so older releases use the metrics height.
        if (Build.VERSION.SDK_INT < 17) {
            return getScreenHeight(context);
        }
        Point[] real = new Point[2];
        // Slot 0 holds the portrait size and slot 1 the landscape size, chosen from the current
        // configuration.
        int index = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? PORTRAIT_INDEX : LANDSCAPE_INDEX;
        if (real[index] == null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                real[index] = new Point();
                display.getRealSize(real[index]);
            } else {
                // Without a window manager, the metrics height is used instead.
                return getScreenHeight(context);
            }
        }
        // y is the full display height in the current orientation, including any navigation bar.
        return real[index].y;
    }

    public static float getDensity(Context context) {
        // 480 is returned only when reading metrics throws; otherwise the density cached on the
        // first call is used.
        float density = 480;
        try {
            if (DeviceUtils.density == 0) {
                DeviceUtils.density = context.getResources().getDisplayMetrics().density;
            }
            density = DeviceUtils.density;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return density;
    }

    public static int getDensityDpi(Context context) {
        // 480 is returned only when reading metrics throws; otherwise the dpi cached on the first
        // call is used.
        int density = 480;
        try {
            if (DeviceUtils.densityDpi == 0) {
                DeviceUtils.densityDpi = context.getResources().getDisplayMetrics().densityDpi;
            }
            density = DeviceUtils.densityDpi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return density;
    }

    public static int dpToPx(Context context, float dp) {
        if (DeviceUtils.density == 0) {
            DeviceUtils.density = context.getResources().getDisplayMetrics().density;
        }
        // Adding 0.5 before the int cast rounds to nearest for positive values: 16dp at density
        // 2.75 gives 44.5, which becomes 44px.
        return (int) (dp * DeviceUtils.density + 0.5F);
    }

    public static int pxToSp(Context context, float px) {
        if (DeviceUtils.scaledDensity == 0) {
            DeviceUtils.scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        }
        // Example: 42px at scaledDensity 3 gives 14 + 0.5 = 14.5, which becomes 14sp.
        return (int) (px / DeviceUtils.scaledDensity + 0.5F);
    }

    public static int spToPx(Context context, float sp) {
        if (DeviceUtils.scaledDensity == 0) {
            DeviceUtils.scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        }
        // Uses the cached font scale factor, so 14sp at scaledDensity 3 gives 42.5, which becomes
        // 42px.
        return (int) (sp * DeviceUtils.scaledDensity + 0.5F);
    }

    public static int pxToDp(Context context, float px) {
        if (DeviceUtils.density == 0) {
            DeviceUtils.density = context.getResources().getDisplayMetrics().density;
        }
        // Example: 45px at density 2 gives 22.5 + 0.5 = 23, so 23dp.
        return (int) (px / DeviceUtils.density + 0.5F);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Activity context) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // When no view has focus, getCurrentFocus returns null, the call throws, and the
            // exception is swallowed without hiding anything.
            imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e1) {

        }

    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Activity context, View view) {
        try {
            // A null view falls back to the currently focused view; if that is also null, the
            // exception is caught and printed.
            if (view == null) {
                view = context.getCurrentFocus();
            }
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setKeyboardForced(boolean forced) {
        DeviceUtils.keyboardForced = forced;
    }

    /**
     * 显示软键盘
     */
    public static void showSoftInput(Activity context, View view) {
        try {
            // Forced mode shows the keyboard with no flags and does not request focus; the other
            // branch focuses an EditText first and uses SHOW_FORCED.
            if (keyboardForced) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
            } else {
                if (view instanceof EditText) {
                    view.requestFocus();
                }
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean isInputMethodActive(Context context) {
        boolean imm_is_active = false;
        try {
            // isActive() with no argument reports whether any view is currently active in the
            // input method.
            imm_is_active = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).isActive();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imm_is_active;
    }

    public static String getMccMnc(Context context) {
        return loadMccMnc(context);
    }

    public static String loadMccMnc(Context context) {
        try {
            // Computed once per process unless the result is null; the subscriber ID's first three
            // characters are kept, and values of three or fewer characters are kept whole.
            if (mccMnc == null) {
                mccMnc = DeviceUtils.getSubscriberId(context);//唯一标识码
                if (!TextUtils.isEmpty(mccMnc) && mccMnc.length() > 3) {
                    mccMnc = (mccMnc.substring(0, 3));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mccMnc;
    }

    public static int getPhoneType(Context context) {
        try {
            // 0 is PHONE_TYPE_NONE, so devices reporting no phone radio re-query on every call.
            if (phoneType == 0) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                phoneType = manager.getPhoneType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneType;
    }

    public static String getDeviceModel() {
        if (deviceModel == null) {
            deviceModel = Build.MODEL;
        }
        return deviceModel;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取设备标识 设备mac地址+imei
     */
    public static String getDeviceKey(Context context) {
        String key = "";
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String mac = info.getMacAddress();
            // A null MAC or IMEI becomes empty, so the key still has the separators.
            if (mac == null) {
                mac = "";
            }
            String imei = DeviceUtils.getImei(context);
            if (imei == null) {
                imei = "";
            }
            // Example: a 17-character MAC and a 15-digit IMEI with the two underscores and the
            // fixed suffix give 43 characters, so only the first 31 are kept before lower-casing.
            key = mac + "_" + imei + "_quavolix";
            if (key.length() > 32) {
                key = key.substring(0, 31);
            }
            key = key.toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    public static String getTimeZoneName() {
        String timeZoneName = "";
        try {
            TimeZone timeZone = TimeZone.getDefault();
            // Short, non-daylight name of the default zone, formatted for the default locale.
            timeZoneName = timeZone.getDisplayName(false, TimeZone.SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeZoneName;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean isInstall = false;
        try {
            PackageInfo packageInfo = null;
            try {
                // NameNotFoundException means the package is absent; packageInfo then stays null
                // and the method returns false.
                packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null) {
                isInstall = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInstall;
    }

    public static int getStatusBarHeight(Activity activity) {
        // The first positive height found is cached; a zero field means no height has been found
        // yet, and the local variable below shadows the field.
        if (statusBarHeight != 0) {
            return statusBarHeight;
        }
        int statusBarHeight = 0;
        // First source: the framework's status_bar_height dimension, looked up by name.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            if (statusBarHeight > 0) {
                DeviceUtils.statusBarHeight = statusBarHeight;
                return statusBarHeight;
            }
        }
        if (statusBarHeight <= 0) {
            Rect rectangle = new Rect();
            Window window = activity.getWindow();
            // Second source: the top of the visible display frame, which is 0 before layout or
            // when the bar is hidden.
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            statusBarHeight = rectangle.top;
            if (statusBarHeight > 0) {
                DeviceUtils.statusBarHeight = statusBarHeight;
                return statusBarHeight;
            }
        }
        if (statusBarHeight <= 0) {
            try {
                // Third source: reads the framework's internal dimension id by reflection and
                // resolves it to pixels.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                statusBarHeight = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarHeight);
                DeviceUtils.statusBarHeight = statusBarHeight;
                return statusBarHeight;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Last resort of 20dp, e.g. 60px at density 3, which is also cached.
        statusBarHeight = DeviceUtils.dpToPx(activity, 20);
        DeviceUtils.statusBarHeight = statusBarHeight;
        return statusBarHeight;
    }
}
