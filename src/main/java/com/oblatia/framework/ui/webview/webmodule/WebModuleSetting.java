/*
 * Screen titled "模板化配置" that lists editable key/src pairs stored as a JSON array in preferences
 * under LOCAL_MODULE_SETTING_DATA. The list always ends with a blank row for adding an entry. Each
 * save or delete rewrites the preference with only the valid items and sets the static change
 * flag. Other code reads the flag through localSettingDataWasChanged and resets it with
 * setHasChange.
 */
package com.oblatia.framework.ui.webview.webmodule;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.LinganActivity;

import java.util.ArrayList;

public class WebModuleSetting extends LinganActivity {
    public static final String LOCAL_MODULE_SETTING_DATA = "webmodule_setting_data";
    /**
     * Static, so it lasts for the process and is not persisted. It is set by every save or delete.
     */
    private static boolean localDataChanged = false;

    public static boolean localSettingDataWasChanged() {
        return localDataChanged;
    }

    public static void setHasChange(boolean has) {
        localDataChanged = has;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webmodule_setting);
        getTitleBar().setTitle("模板化配置");
        isTranslucentOrFloating();
    }

    private ListView settingList;

    /**
     * Loads the stored items and appends the trailing blank row that the adapter's save and delete
     * rules depend on.
     */
    private void isTranslucentOrFloating() {
        settingList = (ListView) findViewById(R.id.lvSetting);
        settings = getWebModuleLocalSettingData(getApplicationContext());
        settings.add(new SettingItem());
        adapter = new SettingAdapter();
        settingList.setAdapter(adapter);
    }

    private SettingAdapter adapter;

    /**
     * Parses the stored JSON with fastjson. A null result becomes an empty list, so callers never
     * get null.
     */
    public static ArrayList<SettingItem> getWebModuleLocalSettingData(Context cxt) {
        String data = PreferenceUtils.get(LOCAL_MODULE_SETTING_DATA, cxt);
        ArrayList<SettingItem> rst = (ArrayList<SettingItem>) JSONArray.parseArray(data,
                SettingItem.class);
        if (rst == null) {
            rst = new ArrayList<>();
        }
        return rst;
    }


    ArrayList<SettingItem> settings;

    /**
     * Writes only items with both key and src, so the trailing blank row is never stored. When
     * nothing is valid, an empty string is stored.
     */
    private void registerDilutions() {
        ArrayList<SettingItem> _list = new ArrayList<>();
        for (SettingItem item : settings) {
            if (item.isValid()) {
                _list.add(item);
            }
        }
        if (_list.size() > 0) {
            PreferenceUtils.put(LOCAL_MODULE_SETTING_DATA, JSONArray.toJSONString(_list), getApplicationContext());
        } else {
            PreferenceUtils.put(LOCAL_MODULE_SETTING_DATA, "", getApplicationContext());
        }
        localDataChanged = true;
    }

    public static class SettingItem {
        public String key;
        public String src;

        /**
         * Valid only when both key and src are non-empty.
         */
        public boolean isValid() {
            return !(TextUtils.isEmpty(key) || TextUtils.isEmpty(src));
        }
    }

    class SettingViewHolder {
        public EditText keyEdit;
        public EditText srcEdit;
        public Button saveButton;
        public Button deleteButton;
    }

    class SettingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return settings.size();
        }

        @Override
        public Object getItem(int position) {
            return settings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a row once and caches its views in the tag. Recycled rows reuse the holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.layout_webmodule_setting_item, null, false);

                SettingViewHolder holder = new SettingViewHolder();
                holder.keyEdit = (EditText) convertView.findViewById(R.id.edKey);
                holder.srcEdit = (EditText) convertView.findViewById(R.id.edSrc);
                holder.saveButton = (Button) convertView.findViewById(R.id.btnSave);
                holder.deleteButton = (Button) convertView.findViewById(R.id.btnDelete);
                convertView.setTag(holder);
            }

            final SettingItem item = (SettingItem) getItem(position);
            final SettingViewHolder holder = (SettingViewHolder) convertView.getTag();

            // Empty values explicitly clear the field so a recycled row does not show another
            // item's text.
            if (!TextUtils.isEmpty(item.key)) {
                holder.keyEdit.setText(item.key);
            } else {
                holder.keyEdit.setText(null);
            }
            if (!TextUtils.isEmpty(item.src)) {
                holder.srcEdit.setText(item.src);
            } else {
                holder.srcEdit.setText(null);
            }

            // Both fields must be non-empty before the item is changed in place. position is the
            // one captured when the row was bound.
            holder.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String key = holder.keyEdit.getText().toString();
                    if (TextUtils.isEmpty(key)) {
                        Toast.makeText(getApplicationContext(), "reg为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String src = holder.srcEdit.getText().toString();
                    if (TextUtils.isEmpty(src)) {
                        Toast.makeText(getApplicationContext(), "src为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    item.key = key;
                    item.src = src;
                    // Saving the last, blank row turns it into an entry and appends a new blank,
                    // keeping exactly one blank at the end.
                    if (position == settings.size() - 1) {
                        settings.add(new SettingItem());
                    }
                    registerDilutions();
                    adapter.notifyDataSetChanged();
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trailing blank row cannot be deleted. Other rows are removed by object
                    // identity, since SettingItem does not override equals.
                    if (position != settings.size() - 1) {
                        settings.remove(item);
                        registerDilutions();
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getApplicationContext(), "我是最后一个，休想删我！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return convertView;
        }
    }
}
