/*
 * Lets the user pick a city from the bundled region table. onCreate hides the shared layout's
 * search, index and loading views. It then flattens every province's child regions from
 * AddressController into two lists in the same order, RegionModel and name, and shows the names. A
 * tap stores the city's name and code in AccountPrefs and finishes. onDestroy then runs the
 * callback once, whether or not a city was picked.
 */
package com.velnenex.ui.activity.my.myprofile.city;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.oblatia.app.common.util.ActivityUtils;
import com.oblatia.framework.ui.listener.ActionCallback;
import com.oblatia.framework.ui.model.RegionModel;
import com.velnenex.account.R;
import com.velnenex.account.controller.AddressController;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.period.base.activity.MenstrualBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the user's city from the bundled region table; the choice is stored in AccountPrefs and
 * the caller's callback runs when the screen closes.
 */
public class MyCityActivity extends MenstrualBaseActivity {

    /**
     * Only one callback is pending; a second enterActivity before the screen closes replaces it.
     */
    private static ActionCallback callback;
    private final List<RegionModel> cities = new ArrayList<>();

    public static void enterActivity(Context context, ActionCallback actionCallback) {
        callback = actionCallback;
        ActivityUtils.startActivity(context, MyCityActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_city;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("选择城市");
        findViewById(R.id.search_et_search).setVisibility(View.GONE);
        findViewById(R.id.myview).setVisibility(View.GONE);
        findViewById(R.id.loadingView).setVisibility(View.GONE);
        AddressController controller = AddressController.getInstance();
        // The database is opened before getProvinces and getChildRegions read from it.
        controller.openAddressDatabase(getApplicationContext());
        List<String> names = new ArrayList<>();
        for (RegionModel province : controller.getProvinces()) {
            for (RegionModel city : controller.getChildRegions(province.code)) {
                // cities and names fill in step, so a list position indexes both: with 2 cities in
                // the first province and 3 in the next, position 3 is the second province's second
                // city.
                cities.add(city);
                names.add(city.name);
            }
        }
        ListView listView = (ListView) findViewById(R.id.listview);
        // The empty view shows when the table yields no cities.
        listView.setEmptyView(findViewById(R.id.emptyView));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RegionModel city = cities.get(position);
                AccountPrefs prefs = AccountPrefs.getInstance(getApplicationContext());
                prefs.setMycCity(city.name);
                // The numeric region code is stored as a string.
                prefs.setMycCityId(String.valueOf(city.code));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every close, back press included; clearing it keeps the callback from running
        // twice.
        if (callback != null) {
            callback.onAction();
            callback = null;
        }
    }
}
