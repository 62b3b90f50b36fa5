/*
 * A process-wide singleton that supplies area and hospital lists. Provinces and child regions come
 * from one bundled JSON asset, which is read and parsed once into a flat cached list and then
 * filtered by parent id. Hospitals are fetched from AccountApi on every call and are not cached.
 * Each public method builds a new list, so callers may keep what they get.
 */
package com.velnenex.ui.activity.my.myprofile.myhospital;

import android.content.Context;
import android.content.res.AssetManager;

import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.http.client.AccountApi;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalRepository {
    /**
     * The cache is assigned before parsing. A parse error therefore leaves a partial or empty
     * list, which later calls reuse without parsing again.
     */
    private List<HospitalArea> cache;
    /**
     * This holds the raw asset text. It is read again only while it is still empty, so a failed
     * read is retried on the next call.
     */
    private String json;

    private HospitalRepository() {
    }

    /**
     * The holder class creates the instance on first use. The JVM's class initialisation makes
     * that happen once, even across threads.
     */
    static HospitalRepository getInstance() {
        return HospitalRepository.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static final HospitalRepository INSTANCE = new HospitalRepository();
    }

    private String loadJson(Context context) {
        if (StringUtils.isEmpty(json)) {
            try {
                AssetManager am = context.getResources().getAssets();
                try (InputStream is = am.open("provience_city_hospital.json")) {
                    byte[] buffer = new byte[is.available()];
                    is.read(buffer);
                    json = new String(buffer, "utf-8");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    private List<HospitalArea> loadAllRecords(Context context) {
        if (cache == null) {
            cache = new ArrayList<>();
            try {
                final JSONObject obj = new JSONObject(loadJson(context));
                // The asset must be an object with a "RECORDS" array. Each element is parsed into
                // one HospitalArea in file order.
                JSONArray areas = obj.getJSONArray("RECORDS");
                for (int i = 0; i < areas.length(); i++) {
                    final JSONObject o = areas.getJSONObject(i);
                    final HospitalArea ha = new HospitalArea(o);
                    cache.add(ha);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cache;
    }

    /**
     * Top-level areas are the records whose parentId is 0.
     */
    List<HospitalArea> getProvinces(Context context) {
        final List<HospitalArea> provinces = new ArrayList<>();
        final List<HospitalArea> records = loadAllRecords(context);
        for (HospitalArea hospitalArea : records) {
            if (hospitalArea.parentId == 0) {
                provinces.add(hospitalArea);
            }
        }
        return provinces;
    }

    /**
     * Example: provinceId 5 returns every record whose parent_id is 5, in asset order.
     */
    List<HospitalArea> getChildRegions(Context context, int provinceId) {
        final List<HospitalArea> cities = new ArrayList<>();
        final List<HospitalArea> records = loadAllRecords(context);
        for (HospitalArea hospitalArea : records) {
            if (hospitalArea.parentId == provinceId) {
                cities.add(hospitalArea);
            }
        }
        return cities;
    }

    /**
     * This makes a network call each time it runs. A null or failed result, or any parse
     * exception, yields an empty list rather than null.
     */
    List<HospitalArea> fetchHospitals(Context context, int cityId) {
        final List<HospitalArea> hospitalAreas = new ArrayList<>();
        try {
            HttpResult result = AccountApi.getInstance().fetchHospitals(context, cityId);
            if (result != null && result.isSuccess()) {
                // The payload's string form must be a JSON array of objects that have id and name.
                JSONArray array = new JSONArray(result.getResult().toString());
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject o = array.getJSONObject(i);
                    HospitalArea area = new HospitalArea(o);
                    hospitalAreas.add(area);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hospitalAreas;
    }

}
