/*
 * Wraps the AMap location client to get a single high-accuracy fix that includes address data. The
 * constructor prepares the options once. startLocation stores the callback, lazily creates the
 * client and listener, applies them and starts the client. When the listener receives a non-null
 * location, it stops and destroys the client, passes longitude, latitude, description, province
 * and city to the callback, and logs the details. The callback field is shared state: each
 * startLocation call replaces it, so only the latest caller is notified. Because stopLocation
 * nulls the client, the next start builds a fresh one.
 */
package com.oblatia.framework.ui.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.oblatia.sdk.core.Logger2;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GaoDeLocationManager {

    private static GaoDeLocationManager instance;
    /**
     * This field is null until the first startLocation call, and is set back to null by
     * stopLocation.
     */
    public AMapLocationClient client = null;
    public AMapLocationClientOption clientOption = null;
    public AMapLocationListener locationListener;
    private LocationCallback callback;

    private final String tag = "GaoDeLocationManager";

    public GaoDeLocationManager() {
        //1.初始化定位配置
        clientOption = new AMapLocationClientOption();
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        clientOption.setOnceLocation(true);//一次定位即可
        clientOption.setOnceLocationLatest(true);
        clientOption.setNeedAddress(true);//是否需要地址
    }

    /**
     * 获取高德定位类单例
     */
    public static GaoDeLocationManager getInstance() {
        if (instance == null) {
            // The shared instance is created lazily on the first call. The constructor is public,
            // so separate instances can also be created directly.
            instance = new GaoDeLocationManager();
        }
        return instance;
    }

    /**
     * 开始定位
     */
    public void startLocation(Context context, LocationCallback callback) {
        try {
            // This replaces any earlier callback, so a pending fix from an earlier start reports
            // to the newest caller.
            this.callback = callback;
            //2.初始化定位客户端
            if (client == null) {
                // The client is built with the given context only on the first start or after
                // stopLocation has cleared it.
                client = new AMapLocationClient(context);
            }
            //3.初始化定位监听
            if (locationListener == null) {
                // The listener is created once and reused for every client created later.
                locationListener = new LocationChangeListener();
            }
            //4.给定位客户端设置定位监听
            client.setLocationListener(locationListener);
            //5.给定位客户端设置定位配置
            client.setLocationOption(clientOption);
            //6.启动定位的方法
            client.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String formatTime(long timeStamp) {
        // A new formatter is created on each call. The month and day have no leading zeros, and
        // the hours use the 24-hour clock.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
        return simpleDateFormat.format(new Date(timeStamp));
    }

    /**
     * 关闭定位
     */
    public void stopLocation() {
        try {
            if (client != null) {
                client.stopLocation();
                // The client is destroyed and then nulled, so the null check makes repeated stop
                // calls do nothing and the next start creates a new client.
                client.onDestroy();
                client = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class LocationChangeListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation location) {
            try {
                Logger2.info(tag, "-->onLocationChanged 1");
                if (null != location) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    Logger2.info(tag, "定位成功-->latitude:" + latitude + "----->longtitude:" + longitude);
                    // The client is stopped before the callback runs, so one fix produces at most
                    // one report from this client.
                    stopLocation();//结束定位
                    String cityCode = "";
                    String desc = "";
                    Bundle bundle = location.getExtras();
                    if (bundle != null) {
                        // citycode and desc stay "" only when there are no extras; a missing key
                        // in an existing bundle yields null.
                        cityCode = bundle.getString("citycode");
                        desc = bundle.getString("desc");
                    }
                    if (callback != null) {
                        // Longitude is passed before latitude, matching the order of the
                        // LocationCallback parameters.
                        callback.onLocationResult(longitude, latitude, desc, location.getProvince(), location.getCity());
                    }
                    String str = ("定位成功:(" + latitude + "," + longitude + ")"
                            + "\n精    度    :" + location.getAccuracy() + "米"
                            + "\n定位方式:" + location.getProvider() + "\n定位时间:"
                            + formatTime(location.getTime())
                            + "\n城市编码:" + cityCode
                            + "\n位置描述:" + desc
                            + "\n省:" + location.getProvince()
                            + "\n市:" + location.getCity()
                            + "\n区(县):" + location.getDistrict()
                            + "\n区域编码:" + location.getAdCode());
                    Logger2.info(tag, "详细描述-->" + str);
                    stopLocation();//结束定位
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives one fix: longitude, latitude, the location description, province and city.
     */
    public interface LocationCallback {
        void onLocationResult(double longtitude, double latitude, String desc, String province, String city);
    }

}
