/*
 * Shows the country-code picker: the manager's shared country list is bound to a list with letter
 * sections, reloaded in the background, filtered by a background search as the user types, and the
 * side bar jumps to letter titles. Only country rows (type 2) react to a tap; they pass the name
 * and code to the listener stored by enterActivity and close the screen. The list on screen is
 * always one of the manager's two shared lists, countryCodes or searchResults. The adapter is
 * rebuilt whenever the view switches between them. The searching flag links the text watcher to
 * how the search task handles its result.
 */
package com.velnenex.ui.activity.user.countrycode;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.app.common.util.ActivityNavigator;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.velnenex.account.R;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.ui.activity.my.myprofile.city.MySideBar;

import java.util.List;

/**
 * 选择国家code
 */
public class CountryCodeActivity extends MenstrualBaseActivity implements MySideBar.OnTouchingLetterChangedListener {

    private Activity activity;
    private EditText searchEditText;
    private ListView listView;
    private TextView emptyView;
    private MySideBar sideBar;
    private LoadingView loadingView;
    private CountryCodeAdapter adapter;
    /**
     * Static, so the last enterActivity call decides who is told about a selection, and the value
     * stays after the screen closes. It is null when Android restores the screen in a new process.
     */
    private static CountryCodeManager.OnCountrySelectedListener selectListener;

    /**
     * Passing null is allowed: a tapped country then closes the screen without reporting a choice.
     */
    public static void enterActivity(Context context, CountryCodeManager.OnCountrySelectedListener listener){
        ActivityNavigator.openActivity(context, CountryCodeActivity.class);
        selectListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_city;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("选择国家或地区");

        activity = this;

        initViews();
        setLisener();
        sideBar.setOnTouchingLetterChangedListener(this);
        // Must run after initViews, since it uses listView and loadingView.
        registerDilutions();
    }

    private void initViews() {
        searchEditText = (EditText) findViewById(R.id.search_et_search);
        searchEditText.setHint("请输入国家名称或拼音、区号");
        listView = (ListView) findViewById(R.id.listview);
        emptyView = (TextView) findViewById(R.id.emptyView);
        emptyView.setText("抱歉，暂时没有找到相关国家或区号");
        emptyView.setVisibility(View.GONE);
        sideBar = (MySideBar) findViewById(R.id.myview);
        loadingView = (LoadingView)findViewById(R.id.loadingView);

        listView.setFastScrollEnabled(false);
    }

    public void setLisener() {
        searchEditText.addTextChangedListener(textWatcher);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows from getItemAtPosition are the adapter's entries, so they come from
                // whichever shared list is bound at the moment.
                MyCountryCodeModel countryCodeModel= (MyCountryCodeModel)parent.getItemAtPosition(position);
                // Title rows (type 1) are ignored, so tapping a letter title neither reports
                // anything nor closes the screen.
                if(countryCodeModel.country_code_type==2){
                    if (selectListener != null) selectListener.onCountrySelected(countryCodeModel.country_code_zh_name,countryCodeModel.country_code);
                    finish();
                }
            }
        });
    }

    private void registerDilutions() {
        // Entries kept by the singleton from an earlier visit are shown at once; otherwise the
        // loading view shows until the task below finishes. The reload runs in both cases.
        if(CountryCodeManager.getInstance(activity).countryCodes.size()>0){
            adapter = new CountryCodeAdapter(activity, CountryCodeManager.getInstance(activity).countryCodes);
            listView.setAdapter(adapter);
        }else{
            loadingView.applyCode(activity, 111101);
        }
        //加载数据
        AsyncTaskManager.addOtherIoTask(getApplicationContext(), false,"", new AsyncTaskManager.TaskCallback() {
            @Override
            public Object onExcute() {
                return CountryCodeManager.getInstance(activity).loadFromAssets();
            }
            @Override
            public void onFinish(Object result) {
                // loadFromAssets always returns a list, which is empty when both cache and asset
                // yield nothing; then the shared list is emptied and nothing is rebound.
                loadingView.hide();
                List<MyCountryCodeModel> datas = (List<MyCountryCodeModel>) result;
                // The list is refilled in place rather than replaced because an adapter made
                // earlier holds this same list object; notifyDataSetChanged then redraws it.
                CountryCodeManager.getInstance(activity).countryCodes.clear();
                CountryCodeManager.getInstance(activity).countryCodes.addAll(datas);
                if(datas.size() > 0) {
                    if (null == adapter) {
                        adapter = new CountryCodeAdapter(activity, CountryCodeManager.getInstance(activity).countryCodes);
                        listView.setAdapter(adapter);
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A blank or whitespace-only box ends search mode: the side bar comes back and a new
            // adapter is bound to the full list, since the current one may point at searchResults.
            if (s.toString().trim().length() == 0) {
                searching = false;
                emptyView.setVisibility(View.GONE);
                sideBar.setVisibility(View.VISIBLE);
                sideBar.invalidate();
                CountryCodeManager.getInstance(activity).searchResults.clear();
                adapter = new CountryCodeAdapter(activity, CountryCodeManager.getInstance(activity).countryCodes);
                listView.setAdapter(adapter);
            } else {
                searching = true;
                searchCountries(s.toString());
            }
        }
    };

    /**
     * True while the box holds non-blank text; the search task reads it both as the isChinese
     * argument and to drop late results.
     */
    boolean searching = false;

    @Override
    public void onTouchingLetterChanged(String s) {
        // Finds the first title row (type 1) whose name equals the touched letter and scrolls it
        // to the top; a letter with no title leaves the list where it is. Example: touching B with
        // titles at 0 (A) and 14 (B) selects position 14.
        int position = -1;
        int size = CountryCodeManager.getInstance(activity).countryCodes.size();
        for (int i = 0; i < size; i++) {
            MyCountryCodeModel myCityModel = CountryCodeManager.getInstance(activity).countryCodes.get(i);
            if (myCityModel.country_code_type == 1
                    && myCityModel.country_code_zh_name.equals(s)) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            listView.setSelection(position);
        }
    }

    /**
     * 搜索国家或地区(匹配中文、拼音、首字母、区号)
     */
    private void searchCountries(final String keyword) {
        // Results are cleared and a fresh adapter is bound before the task starts. Matches
        // replace the results when the task finishes, if its keyword is still the one typed.
        CountryCodeManager.getInstance(activity).searchResults.clear();
        adapter = new CountryCodeAdapter(activity, CountryCodeManager.getInstance(activity).searchResults);
        listView.setAdapter(adapter);

        AsyncTaskManager.addOtherIoTask(getApplicationContext(), false,"", new AsyncTaskManager.TaskCallback() {
            @Override
            public Object onExcute() {
                // searching is read when the task runs, so a box cleared before then yields an
                // empty result list.
                return CountryCodeManager.getInstance(activity).searchCountryCodes(keyword.toUpperCase(), searching);
            }
            @Override
            public void onFinish(Object result) {
                // Skips the result if the search box was emptied or changed while the task ran.
                if (searching && keyword.equals(searchEditText.getText().toString())) {
                    List<MyCountryCodeModel> list = (List<MyCountryCodeModel>) result;
                    // The side bar is hidden for any accepted result, matched or not, since its
                    // jumps use positions in the full list.
                    sideBar.setVisibility(View.GONE);
                    // With no matches, searchResults stays as emptied at the start of
                    // searchCountries, so the list stays blank under the message.
                    if (list.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        CountryCodeManager.getInstance(activity).searchResults.clear();
                        CountryCodeManager.getInstance(activity).searchResults.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}
