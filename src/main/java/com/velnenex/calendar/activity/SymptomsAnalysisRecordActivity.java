/*
 * Shows a symptom analysis screen with three swipeable pages: symptoms by date, the last half
 * year, and all time. onCreate reads the mother-or-baby status from the intent and sets up the
 * title bar's tab strip and the pager. loadData then builds a map of three lists keyed by the FLAG
 * constants and hands it to bindResult. bindResult turns each list into a ListView with a header
 * and an empty-state footer, appends them to pageViews in FLAG order, and connects the pager and
 * the tab strip to them. Tapping a row on the half-year or all-time page opens
 * SymptomsDetailActivity for that symptom.
 */
package com.velnenex.calendar.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.ui.views.PagerSlidingTabStrip;
import com.velnenex.calendar.R;
import com.velnenex.calendar.adapter.SymptomAnalysisListAdapter;
import com.velnenex.calendar.adapter.SymptomTimeListAdapter;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.mananger.analysis.SymptomAnalysisManager;
import com.velnenex.calendar.mananger.analysis.BaseSymptomAnalysisManager;
import com.velnenex.calendar.model.SymptomAnalysisModel;
import com.velnenex.calendar.model.SymptomAnalysisTimeModel;
import com.velnenex.calendar.util.LayoutWeightUtils;
import com.velnenex.period.base.activity.MenstrualBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SymptomsAnalysisRecordActivity extends MenstrualBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * bindResult fills symptomAdapter from the half-year list and halfYearAdapter from the
     * all-time list.
     */
    private SymptomAnalysisListAdapter symptomAdapter, halfYearAdapter;
    private SymptomTimeListAdapter timeAdapter;
    /**
     * Page views in pager order: initPager creates the list empty, and bindResult appends the
     * three list views. RecordPagerAdapter reads this same list object, so its page count is
     * whatever this list holds.
     */
    private List<View> pageViews;
    private RecordPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tab;
    /**
     * createHeader stores its flag here and reads it straight back to choose the header columns;
     * nothing else reads it.
     */
    private int columnIndex = 0;
    private AnalysisController dataManager;
    /**
     * Given to the LoggingObserver in loadData and used again by onDestroy when removing the
     * subscription.
     */
    private final static String LOG_TAG = "SymptomsAnalysisRecordActivity";
    //按时间
    public final static int FLAG_TIME = 0;
    //半年
    public final static int FLAG_HARF_YEAR = 1;
    //全部
    public final static int FLAG_ALL = 2;
    /**
     * Values for the "symtomStatus" intent extra; getIntentData falls back to 0, the mother case,
     * when the extra is absent.
     */
    public static int SYMTOMSTATUS_MOTHER = 0;
    public static int SYMTOMSTATUS_BABY = 1;

    private int symptomStatus = SYMTOMSTATUS_MOTHER;

    /**
     * Passes the status in the "symtomStatus" extra that getIntentData reads.
     * FLAG_ACTIVITY_NEW_TASK lets the caller start the screen from any Context, not only from an
     * Activity.
     */
    public static void enter(Context context, int status) {
        Intent intent = new Intent();
        intent.putExtra("symtomStatus", status);
        intent.setClass(context, SymptomsAnalysisRecordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. getIntentData sets symptomStatus and initPager creates pageViews
        // and viewPager, and both must happen before loadData. initTitle assigns
        // tab, which bindResult uses. dataManager is read inside buildResultMap, so it is assigned
        // before the subscription starts.
        super.onCreate(savedInstanceState);
        getIntentData();
        initTitle();
        initPager();
        dataManager = AnalysisController.getInstance();
        loadData();
    }

    private void initTitle() {
        titleBar.setCustomLayout(R.layout.title_symptom_record);
        tab = (PagerSlidingTabStrip) findViewById(R.id.pager_tab_strip);
        tab.setShouldExpand(true);
        // Each page selection re-runs highlightTab, so the tab for the visible page stays fully
        // opaque while the user swipes.
        tab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                highlightTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The back area in the custom title layout closes the screen.
        findViewById(R.id.rl_communtity_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ImageView) findViewById(R.id.baselayout_iv_left)).setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.nav_btn_back));
        SkinManager.getInstance().setBackground(getTitleBar(), R.drawable.apk_default_titlebar_bg);
        tab.setIndicatorColor(SkinManager.getInstance().getColor(R.color.white_a));
    }

    @TargetApi(11)
    private void initTabs() {
        // Treats the strip's first child as a LinearLayout holding one TextView per page; the
        // casts here and in highlightTab depend on that structure. bindResult calls this only
        // after tab.setViewPager, when those tabs exist. The API 11 target covers View.setAlpha,
        // which is reached through highlightTab.
        LinearLayout pageStripLayout = (LinearLayout) tab.getChildAt(0);
        for (int i = 0; i < pageStripLayout.getChildCount(); i++) {
            TextView child = (TextView) pageStripLayout.getChildAt(i);
            SkinManager.getInstance().setTextColor(child, R.color.white_a);
        }
        // The pager opens on page 0, so that tab starts highlighted.
        highlightTab(0);
    }

    /**
     * Gives the selected tab alpha 1 and every other tab 0.7. For example, with three tabs and
     * position 1 the alphas become 0.7, 1 and 0.7.
     */
    private void highlightTab(int position) {
        LinearLayout pageStripLayout = (LinearLayout) tab.getChildAt(0);
        for (int i = 0; i < pageStripLayout.getChildCount(); i++) {

            if (position == i) {
                pageStripLayout.getChildAt(i).setAlpha(1f);
            } else {
                pageStripLayout.getChildAt(i).setAlpha(0.7f);
            }
        }
    }

    private void loadData() {
        // The value returned by startOnNext reaches onNext below, which casts it back to the map
        // built in buildResultMap.
        DisposableManager.subscribeWithCache(new SingleValueSource() {

            @Override
            protected Object startOnNext() {
                return buildResultMap();
            }

            // In the mother case, the daily, tongjing and custom managers' lists are concatenated
            // and then merged. In the baby case, the single SymptomAnalysisManager supplies all
            // three lists. Any other status leaves all three map values null.
            protected HashMap<Object, Object> buildResultMap() {
                List<SymptomAnalysisModel> homeList = null;
                List<SymptomAnalysisModel> recordList = null;
                ArrayList<SymptomAnalysisTimeModel> timeList = null;
                HashMap<Object, Object> map = new HashMap<Object, Object>();
                if (symptomStatus == SYMTOMSTATUS_MOTHER) {//母亲症状
                    timeList = dataManager.getDailySymptomAnalysisManager().getSymptomTimeList();
                    // The addAll calls below append onto the list returned by this call, so that
                    // list holds all three sources before mergeSymptoms runs.
                    List<SymptomAnalysisModel> symptomResult = dataManager.getDailySymptomAnalysisManager().getHalfYearSymptomList();
                    symptomResult.addAll(dataManager.getTongjingSymptomAnalysisManager().getHalfYearSymptomList());
                    symptomResult.addAll(dataManager.getCustomSymptomAnalysisManager().getHalfYearSymptomList());
                    // The half-year page shows the merged result rather than the raw
                    // concatenation.
                    recordList = BaseSymptomAnalysisManager.mergeSymptoms(symptomResult);

                    List<SymptomAnalysisModel> homeResult = dataManager.getDailySymptomAnalysisManager().getAllSymptomList();
                    homeResult.addAll(dataManager.getTongjingSymptomAnalysisManager().getAllSymptomList());
                    homeResult.addAll(dataManager.getCustomSymptomAnalysisManager().getAllSymptomList());
                    homeList = BaseSymptomAnalysisManager.mergeSymptoms(homeResult);
                } else if (symptomStatus == SYMTOMSTATUS_BABY) {//宝宝症状
                    SymptomAnalysisManager symptomManager = SymptomAnalysisManager.getInstance();
                    recordList = BaseSymptomAnalysisManager.mergeSymptoms(symptomManager.getHalfYearSymptomList());
                    homeList = BaseSymptomAnalysisManager.mergeSymptoms(symptomManager.getAllSymptomList());
                    timeList = symptomManager.getSymptomTimeList();
                }
                // The int flags are boxed to Integer keys. The get calls in bindResult box the
                // same flags in the same way, so each lookup finds its list.
                map.put(FLAG_HARF_YEAR, recordList);
                map.put(FLAG_ALL, homeList);
                map.put(FLAG_TIME, timeList);
                return map;
            }
        }, new LoggingObserver(LOG_TAG, "initLogic") {
            @Override
            public void onNext(Object value) {
                bindResult((HashMap<Object, Object>) value);
            }

            /**
             * 绑定数据到view上
             *
             * @param map
             */
            public void bindResult(HashMap<Object, Object> map) {
                // With a null map no pages are built, and the pager is left without an adapter.
                if (map != null) {
                    List<SymptomAnalysisModel> recordList = (List<SymptomAnalysisModel>) map.get(FLAG_HARF_YEAR);
                    List<SymptomAnalysisModel> homeList = (List<SymptomAnalysisModel>) map.get(FLAG_ALL);
                    List<SymptomAnalysisTimeModel> timeList = (List<SymptomAnalysisTimeModel>) map.get(FLAG_TIME);
                    symptomAdapter = new SymptomAnalysisListAdapter(getApplicationContext(), recordList);
                    halfYearAdapter = new SymptomAnalysisListAdapter(getApplicationContext(), homeList);
                    timeAdapter = new SymptomTimeListAdapter(getApplicationContext(), timeList);

                    //按时间
                    ListView timeListView = new ListView(getApplicationContext());
                    // Page 0 lists symptoms by date. No item click listener is set on it, so its
                    // rows open nothing.
                    timeListView.setHeaderDividersEnabled(false);
                    timeListView.setDividerHeight(0);
                    timeListView.addHeaderView(createHeader(0));
                    // The footer is added before setAdapter, which older ListView versions
                    // require. It is visible only when the list has no rows.
                    addNoDataFooter(timeListView, timeAdapter.getCount() == 0);
                    timeListView.setAdapter(timeAdapter);
                    timeListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // Appended first so that it becomes page 0, matching FLAG_TIME and
                    // getPageTitle position 0.
                    pageViews.add(timeListView);

                    //近半年
                    ListView symptomListView = new ListView(getApplicationContext());
                    // Page 1 shows the half-year list. Header flag 1 gives it symptom and count
                    // columns.
                    symptomListView.setDividerHeight(0);
                    symptomListView.setHeaderDividersEnabled(false);
                    symptomListView.addHeaderView(createHeader(1));
                    addNoDataFooter(symptomListView, symptomAdapter.getCount() == 0);
                    symptomListView.setAdapter(symptomAdapter);
                    // Rows on this page go to this activity's onItemClick, which opens the
                    // symptom's detail.
                    symptomListView.setOnItemClickListener(SymptomsAnalysisRecordActivity.this);
                    symptomListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    pageViews.add(symptomListView);

                    //全部
                    ListView halfYearListView = new ListView(getApplicationContext());
                    // Page 2 shows the all-time list, which is held by halfYearAdapter.
                    halfYearListView.setDividerHeight(0);
                    halfYearListView.setHeaderDividersEnabled(false);
                    halfYearListView.addHeaderView(createHeader(1));
                    addNoDataFooter(halfYearListView, halfYearAdapter.getCount() == 0);
                    halfYearListView.setAdapter(halfYearAdapter);
                    halfYearListView.setOnItemClickListener(SymptomsAnalysisRecordActivity.this);
                    halfYearListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    pageViews.add(halfYearListView);

                    // The adapter shares the pageViews list itself, now holding the three pages in
                    // FLAG order.
                    pagerAdapter = new RecordPagerAdapter(pageViews);
                    viewPager.setAdapter(pagerAdapter);
                    // The strip takes its tabs from the pager, so initTabs must run after this
                    // line.
                    tab.setViewPager(viewPager);
                    initTabs();

                }

            }
        });
    }

    private void initPager() {
        // Created empty; nothing appears in the pager until bindResult fills this list and sets
        // the adapter.
        pageViews = new ArrayList<View>();
        viewPager = (ViewPager) findViewById(R.id.vp_symptoms);
    }

    private void addNoDataFooter(ListView parent, boolean isEmpty) {
        LayoutInflater layoutInflater = SkinHelper.getInstance(getApplicationContext()).getLayoutInflater();
        // Passing the ListView with false gives the footer layout params from its parent without
        // attaching it. addFooterView below attaches it.
        View mFooterView = layoutInflater.inflate(R.layout.layout_lactation_nodata, parent, false);
        TextView nodata_tv_layout = (TextView) mFooterView.findViewById(R.id.tv_lactation_nodata);
        nodata_tv_layout.setText(getString(R.string.empty_symptom_tip));
        mFooterView.findViewById(R.id.id_foot_line).setVisibility(View.GONE);
        // An empty list shows the empty_symptom_tip text. Otherwise the footer is still added to
        // the list but stays GONE.
        if (isEmpty) {
            mFooterView.setVisibility(View.VISIBLE);
        } else {
            mFooterView.setVisibility(View.GONE);
        }
        // The false argument makes the footer non-selectable, so taps on it are not delivered to
        // onItemClick as a list item.
        parent.addFooterView(mFooterView, null, false);
    }

    private View createHeader(int flag) {
        columnIndex = flag;
        // Inflated without a root, so each call returns a new, detached header; each ListView in
        // bindResult gets its own header.
        View contentView = SkinHelper.getInstance(this).getLayoutInflater().inflate(R.layout.mydatatemp_item, null);
        contentView.findViewById(R.id.line).setVisibility(View.VISIBLE);
        TextView col1 = (TextView) contentView.findViewById(R.id.startime_id);
        TextView col2 = (TextView) contentView.findViewById(R.id.duration_id);
        col1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        col2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        SkinManager.getInstance().setTextColor(col1, R.color.black_at);
        SkinManager.getInstance().setTextColor(col2, R.color.black_at);
        // Flag 0 gives date and record columns weighted 2/3 to 1/3. Any other flag gives record
        // and count columns at equal weight, 1 to 1.
        if (columnIndex == 0) {
            col1.setText("日期");
            col2.setText("症状记录");
            LayoutWeightUtils.setLayoutWeight(col1, 2.0f / 3.0f);
            LayoutWeightUtils.setLayoutWeight(col2, 1.0f / 3.0f);
        } else {
            col1.setText("症状记录");
            col2.setText("次数");
            LayoutWeightUtils.setLayoutWeight(col1, 1.0f);
            LayoutWeightUtils.setLayoutWeight(col2, 1.0f);
        }

        return contentView;
    }

    /**
     * Pager adapter over a fixed list of prebuilt views; each view serves both as the page and as
     * its key object.
     */
    public class RecordPagerAdapter extends PagerAdapter {

        private List<View> views;

        public RecordPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added. The view stays in the list, so it
            // can be added again later.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the view itself as the key object, so the identity test in isViewFromObject
            // matches it.
            container.addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the page order built in bindResult. Position 2 and any higher position
            // fall through to "全部".
            String title = "全部";
            switch (position) {
                case 0:
                    title = "按时间";
                    break;
                case 1:
                    title = "近半年";
                    break;
                case 2:
                default:
                    title = "全部";
                    break;
            }
            return title;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_analy_symptoms_record;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // The trend manager is released before super.onDestroy. The disposable is removed under
        // LOG_TAG, the same tag given to the LoggingObserver in loadData.
        dataManager.getDailySymptomAnalysisManager().release();
        DisposableManager.getInstance().removeDisposable(LOG_TAG);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The symptom pages' rows open the symptom's detail; the header row opens nothing.
        if (position >= ((ListView) parent).getHeaderViewsCount()) {
            // parent.getAdapter() returns the adapter that wraps the header, so the raw position
            // is passed through unchanged. With one header, position 1 yields item 0 of the
            // symptom list.
            SymptomsDetailActivity.showDetail(this, (SymptomAnalysisModel) parent.getAdapter().getItem(position));
        }
    }

    public void getIntentData() {
        Intent mIntent = getIntent();
        // With no intent, symptomStatus keeps its initial mother value.
        if (mIntent != null) {
            symptomStatus = mIntent.getIntExtra("symtomStatus", 0);
        }
    }
}
