/*
 * Keeps one instance for the whole process holding two shared lists: countryCodes, the full list
 * with letter sections, and searchResults, the current filter output. loadFromAssets builds the
 * full list from a per-user serialized cache. When the cache is empty it falls back to the bundled
 * JSON asset and then writes the cache. searchCountryCodes filters countryCodes by Chinese name,
 * pinyin, pinyin initials or dial code using regular expressions. Callers fill and clear the lists
 * themselves; these methods return new lists and never write to either one.
 */
package com.velnenex.ui.activity.user.countrycode;

import android.content.Context;

import com.oblatia.framework.util.PinyinUtils;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.ui.activity.my.myprofile.city.CountryNameSorter;
import com.velnenex.ui.activity.user.controller.UserController;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保存国家或地区信息到本地和从本地读取的管理类
 *
 */
public class CountryCodeManager {

    /**
     * Replaced by each getInstance call, so file and asset access use the context passed most
     * recently.
     */
    private static Context appContext;
    private static CountryCodeManager instance;
    public static final String CACHE_FILE_KEY = "my_country_code_file";
    public List<MyCountryCodeModel> countryCodes = new ArrayList<>();

    //保存搜索出来的结果
    public List<MyCountryCodeModel> searchResults = new ArrayList<>();

    /**
     * Created on the first call; later calls return the same instance with its lists intact.
     */
    public static CountryCodeManager getInstance(Context mContext) {
        appContext = mContext;
        if (instance == null) {
            instance = new CountryCodeManager();
        }
        return instance;
    }

    /**
     * 从本地或者assets读取国家或地区数据
     */
    public List<MyCountryCodeModel> loadFromAssets() {
        // A non-empty cache wins and the asset is not read. The cache file name ends with the user
        // identity, so each user gets a separate copy.
        List<MyCountryCodeModel> list = loadCache();
        if (list.size() <= 0) {
            InputStream inputStream = null;
            try {
                inputStream = appContext.getResources().getAssets().open("country_code.json");
                int length = inputStream.available();
                byte[] buffer = new byte[length];
                inputStream.read(buffer);
                String result = new String(buffer, "utf-8");

                // The asset is read as a JSON object whose keys are section titles, each mapping
                // to an array of objects with "contry" and "code" fields.
                JSONObject jsonObject = new JSONObject(result);
                Iterator<String> temp = jsonObject.keys();
                List<String> sortedKeys = CountryNameSorter.getInstance(appContext).sortNames(temp);
                // Each sorted key adds one type 1 title followed by its type 2 countries, so
                // titles come before their rows; pinyin and initials are computed once here and
                // stored with each row.
                for (String key : sortedKeys) {
                    MyCountryCodeModel model = new MyCountryCodeModel();
                    model.country_code_type = 1;
                    model.country_code_zh_name = key;
                    list.add(model);
                    JSONArray jsonArray = jsonObject.getJSONArray(key);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        MyCountryCodeModel itemModel = new MyCountryCodeModel();
                        itemModel.country_code_zh_name = obj.optString("contry");
                        itemModel.country_code = obj.optString("code");
                        itemModel.country_code_type = 2;
                        itemModel.country_code_initial_name = PinyinUtils.getInitials(itemModel.country_code_zh_name);
                        itemModel.country_code_py_name = PinyinUtils.getPinyin(itemModel.country_code_zh_name);
                        list.add(itemModel);
                    }
                }
                //缓存到本地
                saveCache(list);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return list;
    }

    /**
     * 取出缓存到本地的国家或城市数据
     */
    public List<MyCountryCodeModel> loadCache() {
        // A missing file, a read error or a stored object that isn't a list all end as an empty
        // list, which loadFromAssets treats as no cache.
        List<MyCountryCodeModel> list = null;
        try {
            list = (List<MyCountryCodeModel>) FileUtils.readObject(appContext,
                    CACHE_FILE_KEY + UserController.getInstance().getUserIdentity(appContext));
            if(list == null){
                list = new ArrayList<MyCountryCodeModel>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<MyCountryCodeModel>();
        }
        return list;
    }

    /**
     * 缓存国家或城市数据
     */
    public void saveCache(List<MyCountryCodeModel> list1){
        try {
            FileUtils.writeObject(appContext, list1,
                    CACHE_FILE_KEY + UserController.getInstance().getUserIdentity(appContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 搜索国家或地区
     */
    public List<MyCountryCodeModel> searchCountryCodes(String value, boolean isChinese) {
        // Returns an empty list unless isChinese is true, value is non-empty and countryCodes has
        // entries. Names are uppercased before matching; pinyin and code are matched as stored.
        List<MyCountryCodeModel> list = new ArrayList<MyCountryCodeModel>();
        boolean ischange = false;
        if (isChinese && !StringUtils.isEmpty(value) && countryCodes.size() > 0) {
            StringBuilder lineStr = new StringBuilder();
            // Each quoted keyword character is followed by ".*\s", and the trailing "\s" is then
            // cut off, so every character must start a new whitespace-separated part of the
            // pinyin, in order. Example: "MG" becomes \QM\E.*\s\QG\E.*, and reg2 matches a pinyin
            // such as "MEI GUO".
            for (int i = 0; i < value.length(); i++) {
                if (value.charAt(i) == '*'){
                    lineStr.append("\\*").append(".*\\s");
                }else{
                    lineStr.append(Pattern.quote(String.valueOf(value.charAt(i)))).append(".*\\s");
                }
            }
            lineStr.delete(lineStr.length() - 2, lineStr.length());

            // The keyword is quoted, so regex characters in it are matched literally.
            value = Pattern.quote(value);
            String reg1_1 = ".*" + value + ".*";// 包含关键字
            String reg2 = "^" + lineStr.toString();// 从开头起各字依次以关键字的字母开头
            String reg3 = ".*\\s" + lineStr.toString();// 从中间某字起各字依次以关键字的字母开头
            String reg4_1 = "^" + value + ".*";// 以关键字开头
            String reg5_1 = ".*\\s" + value + ".*";// 中间某字以关键字开头

            // Scanning begins at index 11, so entries before it are never tested. Each row is
            // checked against the rules in order, and the first match adds it once; title rows
            // never match.
            for (int i = 11; i < countryCodes.size(); i++) {
                try {
                    MyCountryCodeModel model = countryCodes.get(i);
                    if (model.country_code_type == 2) {
                        if (model.country_code_zh_name.toUpperCase().matches(reg1_1)) {
                            ischange = true;
                        } else if (model.country_code_py_name.matches(reg2)) {
                            ischange = true;
                        } else if (model.country_code_py_name.matches(reg3)) {
                            ischange = true;
                        } else if (model.country_code_py_name.matches(reg4_1)) {
                            ischange = true;
                        } else if (model.country_code_py_name.matches(reg5_1)) {
                            ischange = true;
                        } else if (model.country_code_initial_name.matches(reg4_1)) {
                            ischange = true;
                        } else if(model.country_code.matches(reg1_1)){
                            ischange = true;
                        }
                    }
                    if (ischange) {
                        list.add(countryCodes.get(i));
                        ischange = false;
                    }
                } catch (Exception e) {
                    // A row whose fields throw, for example a null pinyin, is skipped and scanning
                    // goes on.
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Receives the Chinese name and dial code of the tapped country.
     */
    public interface OnCountrySelectedListener{
        public void onCountrySelected(String country,String code);
    }


}
