/*
 * Runs the month calendar screen. A ViewPager of three recycled CalendarViews holds one page per
 * month, counted from a January 1970 base. Below it sit a vertically scrolling content view and a
 * panel that scrolls over it to show the selected day. Paging and day clicks go through
 * handlePageSelected and handleClickItem: they read per-page CalendarCacheModel data, recompute
 * scroll ranges from the measured row height and pass the chosen CalendarModel to PanelHelper. The
 * shared flags scrollToRange, handlePageSelected, clickedIndex and selectedCalendar carry intent
 * between these calls and the delayed Runnables they post. CalendarController callbacks,
 * EventDispatcher codes and EventBus events drive reloads, sync notices and avatar refresh.
 */
package com.velnenex.calendar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.CalendarModeListener;
import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.AppForegroundEvent;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.UmengAnalytics;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.statusbar.StatusBarManager;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.NetworkUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.tool.PregnancyCalendarActivity;
import com.velnenex.calendar.adapter.CalendarPagerAdapter;
import com.velnenex.calendar.adapter.PageChangeHandler;
import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.controller.CalendarCacheController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.DataSaverPrefs;
import com.velnenex.calendar.controller.LactationController;
import com.velnenex.calendar.controller.UserController;
import com.velnenex.calendar.dialog.CalendarDialogBuilder;
import com.velnenex.calendar.dialog.DatePickerDialog;
import com.velnenex.calendar.dialog.LoginPromptHelper;
import com.velnenex.calendar.mananger.MenstrualManager;
import com.velnenex.calendar.mananger.RecordManager;
import com.velnenex.calendar.mananger.analysis.SymptomDescManager;
import com.velnenex.calendar.mananger.holiday.HolidayManager;
import com.velnenex.calendar.message.CalendarEvent;
import com.velnenex.calendar.message.PanelEvent;
import com.velnenex.calendar.model.CalendarCacheModel;
import com.velnenex.calendar.model.CalendarModel;
import com.velnenex.calendar.model.DateModel;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.procotol.router.stub.SyRouterToCalendarStub;
import com.velnenex.calendar.sync.SynchroController;
import com.velnenex.calendar.sync.SyncPreferences;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateUtil;
import com.velnenex.calendar.util.PeriodCalendarHelper;
import com.velnenex.calendar.util.panel.PanelCallback;
import com.velnenex.calendar.util.panel.PanelHelper;
import com.velnenex.calendar.util.panel.holder.PanelMarker;
import com.velnenex.calendar.view.CalendarView;
import com.velnenex.calendar.view.CalendarViewManager;
import com.velnenex.calendar.view.calendar.CalendarContentScrollerView;
import com.velnenex.calendar.view.calendar.CalendarPanelScrollerView;
import com.velnenex.calendar.view.calendar.CalendarScrollView;
import com.velnenex.period.base.activity.MenstrualBaseFragment;

import dagger.Lazy;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;

import javax.inject.Inject;

import org.joda.time.PeriodType;

public class CalendarFragment extends MenstrualBaseFragment implements View.OnClickListener, CalendarModeListener, CalendarController.CalendarListener {
    private View rootView;
    private final static String TAG = "CalendarFragment";
    private LinearLayout weekTitleLayout;
    /**
     * Page index of the current month. It is static, so every instance shares the value
     * initCalendarState last set.
     */
    public static int currentMonthIndex;
    /**
     * Page index the pager last reported as selected; handlePageSelected overwrites it on every
     * page change.
     */
    private int currentIndex;
    /**
     * Panel scroll bounds in pixels, passed to setScrollRange; initViewPager and updateScrollRange
     * replace these defaults with values derived from the row height.
     */
    private int minScrollRange = -800;
    private int maxScrollRange = -60;
    /**
     * Target page for switchToClickedPage, set from a clicked position or from the month picked in
     * the date picker.
     */
    private int clickedIndex;
    /**
     * Cell height rounded up to whole pixels; all row-based pixel arithmetic uses it.
     */
    private float rowHeight;
    private float panelHeight;
    private TextView dayText;
    private TextView nowTimeText;
    private Calendar selectedCalendar;
    private Timer refreshTimer = null;
    /**
     * Set by a sync event so that the next handleClickItem passes true to handleDateSelect; it is
     * cleared right after that call.
     */
    private boolean clickedFromPanel;
    private DateModel currentDate = new DateModel();
    //是否需要复位Y坐标到初始位置，月份切换时该值应为true，否则为false
    private boolean scrollToRange = true;
    private boolean scrollFinished;
    private boolean scrollLocked;
    private ImageView todayButton;
    private RoundedImageView avatarView;
    private ViewPager viewPager;
    private PageChangeHandler pageChangeHandler;
    private CalendarScrollView scrollView;
    private View placeholderView;
    private CalendarContentScrollerView contentScrollerView;
    private CalendarPanelScrollerView panelScrollerView;
    private PanelHelper calendarPanelHelper;
    private LoadingView loadingView;
    private CalendarViewManager calendarViewBuilder = new CalendarViewManager();
    /**
     * The three views the pager adapter reuses for every month page.
     */
    private CalendarView[] calendarViews;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.CHINA);
    /**
     * Earliest selectable date, January 1 1970 at the current time of day; page indices and the
     * date picker's lower bound are measured from it.
     */
    private Calendar minCalendar;
    /**
     * Resolved only on the first get(); CalendarFragment$$InjectAdapter supplies the Lazy.
     */
    @Inject
    Lazy<LactationController> mLactationControllerLazy;
    private Handler handler;
    public static final int ADAPTER_KEY = 972;
    /**
     * False until the first delayed page-selection Runnable runs; until then handlePageSelected
     * always takes its full path.
     */
    private boolean firstPageSelected;
    /**
     * Preference key recording that the login prompt has already been shown.
     */
    public static String NO_LOGIN_DIALOG_KEY = "KEY_HAS_SHOW_NOLOGIN_DIALOG";
    private Context appContext;
    private Activity activity;
    /**
     * One-shot latch: initScrollViews runs its body only while this is true, then clears it, and
     * onDestroy sets it back. onStateUpdated reads it to tell whether the scrollers are already
     * shown.
     */
    private boolean scrollViewReady = true;

    /**
     * -1 means no first start time was found; initPregnancyState refreshes both fields.
     */
    private long pregnancyId = -1;
    private boolean potentialPregnancy = false;

    public void setScrollLocked(boolean scrollLocked) {
        this.scrollLocked = scrollLocked;
    }

    /**
     * Created on first use on the calling thread's looper. Most fragment delays are posted through
     * it, so onDestroy can cancel them together.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    /**
     * Whether the fragment is visible and resumed. It decides whether sync notices are posted now
     * or deferred, and guards clearing of the first-record flag.
     */
    private boolean resumed = false;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_calendar_new;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        this.rootView = rootView;
    }

    public void setCurrentDate(DateModel currentDate) {
        this.currentDate = currentDate;
    }

    public DateModel getCurrentDate() {
        return currentDate;
    }

    public Calendar getSelectedCalendar() {
        return selectedCalendar;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public boolean isScrollToRange() {
        return scrollToRange;
    }

    /**
     * False marks a page change caused by a reload rather than by the user. handlePageSelected
     * then takes its shortcut path once and sets it back to true.
     */
    boolean handlePageSelected = true;

    public boolean isHandlePageSelected() {
        return handlePageSelected;
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        activity = act;
        appContext = activity.getApplicationContext();
    }

    /**
     * The order matters. Injection must come before any use of mLactationControllerLazy, and
     * initCalendarState must set currentMonthIndex and selectedCalendar before initViews builds
     * the pager at that index.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger2.error("CalendarTrace", "=== onActivityCreated ===");
        StatusBarManager.getInstance().setStatusBarStyle(activity, false);
        StatusBarManager.getInstance().refreshStatusBar(activity);
        setTransparentBackground();
        CalendarApp.inject(this);
        initCalendarState();
        initViews();
        ensurePanel();
        initAvatar();
    }

    private void initAvatar() {
        loadAvatar();
    }

    private void loadAvatar() {
        // The ProtocolInterpreter stub fills avatarView from another module; initHeaderViews must
        // already have found the view.
        ProtocolInterpreter.getDefault().create(SyRouterToCalendarStub.class).setAvatar(getActivity(), avatarView);
    }

    private void setTransparentBackground() {
        getContentLayout().setBackgroundResource(R.color.bg_transparent);
    }

    private void initViews() {
        titleBar.setCustomLayout(-1);
        initHeaderViews();
        refreshWeekTitles();
        loadingView = (LoadingView) rootView.findViewById(R.id.loadingview);
        loadingView.applyCode(activity, 111101);
        initViewPager();
        initScrollListeners();

        // The first-record flag is cleared after 500 ms, and only when the fragment is already
        // marked resumed at this point.
        if (DataSaverPrefs.getInstance().isFirstRecordTime() && resumed) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DataSaverPrefs.getInstance().setFirstRecordTime(false);
                }
            }, 500);
        }

        showLoginDialogIfNeeded();
    }

    /**
     * Does nothing inside PregnancyCalendarActivity or before attach. Otherwise it shows the
     * loading view and hides it again after 2.5 s on the shared handler.
     */
    public void showLoadingBriefly() {
        if (activity == null || activity instanceof PregnancyCalendarActivity)
            return;

        loadingView.applyCode(activity, 111101);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingView.hide();
            }
        }, 2500);
    }

    /**
     * Forwards to PanelHelper.setInitialized, and does nothing before initPanelHelper has created
     * the helper.
     */
    public void setPanelExpanded(boolean expanded) {
        if (calendarPanelHelper != null) {
            calendarPanelHelper.setInitialized(expanded);
        }
    }

    /**
     * Runs its body once per latch: it refreshes the pager pages, hides the loading view and
     * reveals both scrollers. handleClickItem and some handlePageSelected exits call it often, so
     * the latch stops the reveal from repeating.
     */
    private void initScrollViews() {
        if (scrollViewReady) {
            scrollViewReady = !scrollViewReady;
            resetCalendarPages();
            loadingView.hide();
            contentScrollerView.setVisibility(View.VISIBLE);
            panelScrollerView.setVisibility(View.VISIBLE);
            Logger2.error(TAG, "==== end init ScrollView ==== ");
        }
    }

    // shows the login prompt once when the user is not logged in
    private void showLoginDialogIfNeeded() {
        if (!PreferenceUtils.getBoolean(appContext, NO_LOGIN_DIALOG_KEY, false)
                && !UserController.getInstance().isLoggedIn(appContext)) {
            LoginPromptHelper.showLoginDialog(activity);
            PreferenceUtils.putBoolean(appContext, NO_LOGIN_DIALOG_KEY, true);
        }
    }

    /**
     * Reads the week-start preference and stores it in the static CalendarHelper.sundayFirst and
     * CalendarView.dayOffset, then labels and colours each title cell. Any exception, such as a
     * missing view or a short string array, is caught and printed, and the method ends early.
     */
    @SuppressLint("ResourceAsColor")
    private void refreshWeekTitles() {
        try {
            weekTitleLayout = (LinearLayout) rootView.findViewById(R.id.linearWeekTitleContent);
            boolean sundayFirst = DataSaverPrefs.getInstance().isSundayFirst();
            CalendarHelper.sundayFirst = sundayFirst;
            // The offset is 0 for a Sunday-first week and 1 for a Monday-first week.
            CalendarView.dayOffset = sundayFirst ? 0 : 1;
            int childCount = weekTitleLayout.getChildCount();
            String[] weekNames = getResources().getStringArray(R.array.week_name);
            String[] weekNamesMondayFirst = getResources().getStringArray(R.array.week_name_asc);
            for (int i = 0; i < childCount; i++) {
                TextView title = (TextView) weekTitleLayout.getChildAt(i);
                SkinManager.getInstance().setTextColor(title, R.color.black);
                if (sundayFirst) {
                    title.setText(weekNames[i]);
                    // weekend columns are highlighted
                    if (i == 0 || i == 6) {
                        SkinManager.getInstance().setTextColor(title, R.color.red_b);
                    }
                } else {
                    title.setText(weekNamesMondayFirst[i]);
                    // In Monday-first order the weekend falls in columns 5 and 6 rather than 0 and
                    // 6.
                    if (i == 5 || i == 6) {
                        SkinManager.getInstance().setTextColor(title, R.color.red_b);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the current-month page index to the value DateUtil.getMonthsToNow gives for
     * minCalendar, and selects today. It registers with CalendarController and EventDispatcher,
     * and onDestroy removes both registrations.
     */
    private void initCalendarState() {
        minCalendar = Calendar.getInstance();
        minCalendar.set(Calendar.YEAR, 1970);
        minCalendar.set(Calendar.MONTH, 0);
        minCalendar.set(Calendar.DATE, 1);
        currentMonthIndex = DateUtil.getMonthsToNow(minCalendar);
        currentIndex = currentMonthIndex;
        selectedCalendar = (Calendar) Calendar.getInstance().clone();
        initPregnancyState();
        CalendarController.getInstance().addListener(CalendarFragment.this);
        EventDispatcher.getInstance().addListener(this);
        SymptomDescManager.getInstance().load();
        HolidayManager.getInstance().loadHolidays();
    }

    private void initPregnancyState() {
        // pregnancyId holds the first start time in millis, or -1 when there is none.
        // potentialPregnancy is true only when such a start exists and its start date has a
        // record. An exception leaves both fields as they were.
        try {
            MenstrualManager hm = CalendarController.getInstance().getCycleManager();
            RecordManager pm = CalendarController.getInstance().getRecordManager();
            pregnancyId = hm.getFirstStartMillis();
            potentialPregnancy = pregnancyId != -1 && pm.hasRecord(hm.getFirstStartDate());
            Logger2.debug(TAG, "--->initShowPregnancy  mPotentialPregnancy:" + potentialPregnancy);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initHeaderViews() {


        // These views are looked up on the activity rather than on rootView, so the activity's
        // layout must already hold them.
        dayText = (TextView) activity.findViewById(R.id.calendar_day_tv);
        todayButton = (ImageView) activity.findViewById(R.id.calendar_today_ib);

        avatarView = (RoundedImageView) activity.findViewById(R.id.iv_home_avatar);
        nowTimeText = (TextView) activity.findViewById(R.id.calendar_nowtime_tv);
        todayButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    /**
     * Couples the panel scroller to the content scroller. A panel drag scrolls the content by the
     * same amount, and when the panel reaches an edge the content snaps to the matching edge.
     */
    private void initScrollListeners() {
        panelScrollerView = (CalendarPanelScrollerView) rootView.findViewById(R.id.calendarPanelView);
        scrollView = (CalendarScrollView) rootView.findViewById(R.id.scrollView);

        panelScrollerView.setScrollView(scrollView);
        panelScrollerView.setListener(new CalendarPanelScrollerView.ScrollListener() {
            @Override
            public void onScrolled(int scrollYAmount) {
                if (contentScrollerView != null) {
                    contentScrollerView.scrollVerticallyBy(scrollYAmount);
                }
            }

            @Override
            public void onScrollToEdge(boolean isAtTop) {
                scrollFinished = isAtTop;
                if (contentScrollerView != null) {
                    contentScrollerView.smoothScrollToEdge(isAtTop);
                }
                // The 250 ms delay lets the edge animation settle. Then the today button is
                // recomputed and the pager moves to a pending clicked page, with no scroll-range
                // reset and no selection handling.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateTodayButton();
                        Logger2.error("CalendarFragment", "=== onScrollFinish ===");
                        switchToClickedPage(true, false, false);
                    }
                }, 250);
            }
        });

        initPanelHelper(rootView);
    }

    /**
     * The helper is created only once. Later calls, such as the one from handlePageSelected
     * through initScrollListeners, keep the existing helper and its listener.
     */
    private void initPanelHelper(View rootView) {
        if (calendarPanelHelper == null) {
            calendarPanelHelper = new PanelHelper(activity, rootView);
            calendarPanelHelper.setListener(new PanelCallback() {
                @Override
                public void onPanelDismiss() {
                    // Dismissing the panel moves it to the edge opposite the one it is at.
                    if (panelScrollerView != null) {
                        if (panelScrollerView.isAtTop()) {
                            panelScrollerView.scrollToEdge(false);
                        } else {
                            panelScrollerView.scrollToEdge(true);
                        }
                    }
                }

                @Override
                public void onTodayClick() {
                    UmengAnalytics.recordEvent(appContext, "");
                    resetToToday();
                }
            });
        }
    }

    //初始化
    private void initViewPager() {
        // Rebuilds the pager from scratch at today's month. It resets selectedCalendar and
        // currentIndex, clears the page cache, and creates three views, a new adapter and a new
        // PageChangeHandler. A caller that wants another page or selection must restore it
        // afterwards, as switchToClickedPage does.
        try {

            selectedCalendar = (Calendar) Calendar.getInstance().clone();
            currentIndex = currentMonthIndex;
            contentScrollerView = (CalendarContentScrollerView) rootView.findViewById(R.id.calendarView);
            contentScrollerView.setOrientation(LinearLayout.HORIZONTAL);
            CalendarCacheController.getInstance().getCacheList().clear();

            viewPager = (ViewPager) rootView.findViewById(R.id.viewpagerCalendar);
            // A limit of 1 keeps the current page and one neighbour on each side alive, which
            // matches the three views created below.
            viewPager.setOffscreenPageLimit(1);

            calendarViews = calendarViewBuilder.createCalendarViews(this, 3, new CalendarView.CalendarViewListener() {
                @Override
                public void onDateChanged(DateModel date) {
                }

                @Override
                public void onDayClicked(int page, DateModel date, CalendarModel calendarModel) {
                    if (calendarModel != null) {
                        // The page argument is stored as the model's row; handleClickItem turns
                        // mRow into the content scroll distance.
                        calendarModel.mRow = page;
                        DateModel dateModel = calendarModel.getCustomDate();
                        selectedCalendar = CalendarHelper.buildCalendar(dateModel.getYear(), dateModel.getMonth(), dateModel.getDay());
                        handleClickItem(currentIndex, calendarModel, false, true);
                    } else {
                        // With no model only the selection changes; PanelHelper is not updated.
                        selectedCalendar = CalendarHelper.buildCalendar(date.getYear(), date.getMonth(), date.getDay());
                    }

                    UmengAnalytics.recordEvent(getActivity(), "");
                }

                @Override
                public void onDayLongPressed(int page, DateModel date, CalendarModel calendarModel) {
                }

                @Override
                public void onCellSizeChanged(float cellSize) {
                }

                @Override
                public void onDayDrawn(CalendarModel calendarModel, MenstrualModel daily) {
                    try {
                        // Each drawn day rewrites both header labels, so the text shown is set by
                        // the latest onDayDrawn call.
                        nowTimeText.setText(PeriodCalendarHelper.getInstance().getRelativeDayLabel(calendarModel.calendar));
                        dayText.setText(PeriodCalendarHelper.getInstance().getPredictionHint(calendarModel, daily));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });

            // Example: a cell height of 100.2 px gives rowHeight 101, and maxScrollRange becomes
            // -(int)(101 + 15 + 3.75) = -119.
            panelHeight = calendarViews[0].getCellWidth();
            rowHeight = (int) Math.ceil(calendarViews[0].getCellHeight());
            maxScrollRange = -(int) (rowHeight + 15 * 1 + 3.75F);
            CalendarPagerAdapter<CalendarView> adapter = new CalendarPagerAdapter(this, ADAPTER_KEY, calendarViews);
            viewPager.setAdapter(adapter);
            pageChangeHandler = new PageChangeHandler(this, adapter, currentIndex);
            viewPager.setOnPageChangeListener(pageChangeHandler);
            viewPager.setCurrentItem(currentIndex);
            // The content height fits six rows plus 90 px; rowHeight 101 gives round(10 + 80 +
            // 606) = 696. The cast needs the scroller's parent to be a RelativeLayout, and a
            // failure is caught below after the pager is already set up.
            final ViewGroup.LayoutParams lp = contentScrollerView.getLayoutParams();
            ((RelativeLayout.LayoutParams) lp).height = Math.round(10 + 80 + (rowHeight * 6));
            contentScrollerView.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called on a page change with the new month index. If there is no cache for a month other
     * than the current one, the scroll setup is rebuilt and the method returns; the current month
     * falls back to a six-row cache. After the first selection, a false handlePageSelected applies
     * the range at once and re-runs the selection without the delayed reset. Otherwise the range
     * is recomputed and a Runnable applies it after 350 ms and scrolls to the top.
     */
    public void handlePageSelected(int position, boolean handlePageSelected, boolean scrollToRange) {
        this.handlePageSelected = handlePageSelected;
        this.currentIndex = position;
        this.scrollToRange = scrollToRange;
        Logger2.debug(TAG, "-->handlePageSelected INDEX:" + currentIndex + "-->bScrollToRange:" + this.scrollToRange + "-->mMinCalendarPanelScrollRange:" + minScrollRange + "-->mMaxCalendarPanelScrollRange:" + maxScrollRange + "-->bHandlePageSelected:" + this.handlePageSelected);

        CalendarCacheModel cache = CalendarCacheController.getInstance().getCache(this.currentIndex);

        if (cache == null) {
            if (getCurrentIndex() != currentMonthIndex) {
                Logger2.debug(TAG, "-->handlePageSelected cache null mCurrentMonthIndex:" + this.currentIndex);
                initScrollListeners();
                initScrollViews();
                return;
            }
            // The fallback uses six rows, the tallest layout updateScrollRange handles.
            cache = new CalendarCacheModel();
            cache.linecount = 6;
            cache.position = currentMonthIndex;
        }
        if (!this.handlePageSelected && firstPageSelected) {
            this.handlePageSelected = true;

            // With scrollToRange false, the panel keeps its position while the new bounds are
            // applied.
            if (!this.scrollToRange) {
                updateScrollRange(cache);
                panelScrollerView.setScrollRange(minScrollRange, maxScrollRange, scrollToRange);
            }

            this.scrollToRange = true;

            // The eleventh cached cell is passed on; a list of ten or fewer cells skips this call.
            if (cache.list.size() > 10)
                refreshCalendarState((Calendar) cache.list.get(10).calendar.clone());

            // A null model makes handleClickItem only run initScrollViews.
            handleClickItem(position, CalendarController.getInstance().findCalendarModel(selectedCalendar, cache.list), false, false);
            return;
        }
        updateScrollRange(cache);

        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The first delayed pass forces a range reset, so the panel starts at its initial
                // position.
                if (!firstPageSelected) {
                    firstPageSelected = true;
                    CalendarFragment.this.scrollToRange = true;
                }

                panelScrollerView.setScrollRange(minScrollRange, maxScrollRange, CalendarFragment.this.scrollToRange);
                if (scrollView != null) {
                    scrollView.scrollTo(0, 0);
                }
                if (CalendarFragment.this.scrollToRange) {
                    contentScrollerView.smoothScrollToEdge(false);
                }
            }
        }, 350);

        this.scrollToRange = true;

        if (cache.list.size() > 10)
            refreshCalendarState((Calendar) cache.list.get(10).calendar.clone());

        handleClickItem(position, CalendarController.getInstance().findCalendarModel(selectedCalendar, cache.list), false, false);
    }

    /**
     * Example with rowHeight 100: six lines give -(int)ceil(693.75) = -694 and four give -464. Any
     * other count uses the five-line formula, giving -579.
     */
    private void updateScrollRange(CalendarCacheModel cache) {
        if (cache.linecount == 6) {
            minScrollRange = -(int) Math.ceil(10 + 80 + (rowHeight * 6) + 3.75F);
        } else if (cache.linecount == 4) {
            minScrollRange = -(int) Math.ceil(5 + 55 + (rowHeight * 4) + 3.75F);
        } else {
            minScrollRange = -(int) Math.ceil(5 + 70 + (rowHeight * 5) + 3.75F);
        }

    }

    private void refreshCalendarState(final Calendar calendar) {
        try {

            updateTodayButton();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The button is hidden while the panel is at its top edge, and when today is selected on the
     * current month's page; in every other case it is shown. Example: with today selected but the
     * previous month's page showing, the button appears.
     */
    private void updateTodayButton() {
        try {
            if (panelScrollerView.isAtTop()) {
                hideTodayButton();
            } else {
                if (CalendarHelper.isSameCalendarDate(Calendar.getInstance(), selectedCalendar)) {
                    if (currentIndex == currentMonthIndex) {
                        hideTodayButtonIfNeeded();
                    } else {
                        showTodayButton();
                    }
                } else {
                    showTodayButton();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void showTodayButton() {
        // The analytics event fires only when the button goes from hidden to visible, not on every
        // refresh.
        if (todayButton.getVisibility() == View.INVISIBLE || todayButton.getVisibility() == View.GONE) {
            UmengAnalytics.recordEvent(appContext, "");
        }
        todayButton.setVisibility(View.VISIBLE);
    }

    private void hideTodayButton() {
        todayButton.setVisibility(View.INVISIBLE);
    }

    private void hideTodayButtonIfNeeded() {
        todayButton.setVisibility(View.INVISIBLE);
    }


    /**
     * Makes calendarModel the selection. A null model or a model with status -1 only triggers
     * initScrollViews. Otherwise the content scroll range is set so the clicked row can move to
     * the top, and the model is passed to PanelHelper. With isScrollPanel, the panel range and
     * scroll reset follow after 350 ms and a today-button refresh after 500 ms.
     */
    public void handleClickItem(int position, CalendarModel calendarModel, boolean isScrollPanel, boolean clickedFromCalendar) {
        if (calendarModel == null) {
            Logger2.error(TAG, "==== start init ScrollView ==== ");
            initScrollViews();
            return;
        }
        if (calendarModel.status == -1) {
            Logger2.error(TAG, "==== start init ScrollView ==== ");
            initScrollViews();
            return;
        }
        selectedCalendar = (Calendar) calendarModel.calendar.clone();
        clickedIndex = position;
        int row = calendarModel.mRow;
        // Example: row 2 with rowHeight 100 gives 2 * 100 + (int)30.0 = 230 px.
        int nTopMove = (int) (row * rowHeight + (int) (row * 15.0F));

        Logger2.debug(TAG, "-->handleClickItem row:" + row + "-->nTopMove:" + nTopMove + "-->calendarClicked:" + selectedCalendar.getTime().toLocaleString() + "->isScrollPanel:" + isScrollPanel);
        contentScrollerView.setScrollYRange(nTopMove, 0);
        updateTodayButton();

        if (calendarPanelHelper != null) {
            if (calendarPanelHelper != null)
                calendarPanelHelper.setCalendarModel(calendarModel);
            // For a future date, a panel at its top edge is moved to its other edge.
            if (calendarPanelHelper.isFutureDate() && panelScrollerView != null && panelScrollerView.isAtTop())
                panelScrollerView.scrollToEdge(false);

            // When PanelHelper does not handle the selection, CalendarEvent 12 is posted for other
            // subscribers.
            if (!calendarPanelHelper.handleDateSelect(calendarModel, clickedFromCalendar, clickedFromPanel))
                EventBus.getDefault().post(new CalendarEvent(12));

            clickedFromPanel = false;
        }

        Logger2.error(TAG, "==== start init ScrollView ==== ");
        initScrollViews();

        if (isScrollPanel) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    panelScrollerView.setScrollRange(minScrollRange, maxScrollRange, scrollToRange);
                    scrollView.scrollTo(0, 0);
                    if (scrollToRange) {
                        contentScrollerView.smoothScrollToEdge(false);
                    }
                }
            }, 350);

            scrollToRange = true;

            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateTodayButton();
                }
            }, 500);
        }

    }

    /**
     * 滚动到被单击的日期
     *
     * @param isScroll      是否带动画滚动
     * @param scrollToRange 是否复位滚动范围
     * @param handleSelect  是否处理选择事件
     */
    private void switchToClickedPage(boolean isScroll, final boolean scrollToRange, final boolean handleSelect) {
        // Acts only when the clicked month differs from the shown one. initViewPager resets
        // selectedCalendar and the pager index to today, so the selection and target page are
        // captured first. A Runnable restores them 100 ms later, just before setCurrentItem moves
        // the pager.
        if (currentIndex != clickedIndex) {
            final Calendar calendarClicked = selectedCalendar;
            Logger2.debug(TAG, "switchToClickedPage..............................................................................");
            this.scrollToRange = scrollToRange;
            this.handlePageSelected = handleSelect;
            final int currentsPage = clickedIndex;
            initViewPager();

            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CalendarFragment.this.scrollToRange = scrollToRange;
                    CalendarFragment.this.handlePageSelected = handleSelect;
                    CalendarFragment.this.selectedCalendar = calendarClicked;
                    CalendarFragment.this.clickedIndex = currentsPage;
                    viewPager.setCurrentItem(clickedIndex, isScroll);
                }
            }, 100);
        }
    }

    /**
     * Rebuilding the pager is what returns it to today's month and selection; nothing happens
     * while selectedCalendar is null.
     */
    private void resetToToday() {
        if (selectedCalendar != null) {
            initViewPager();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.calendar_today_ib) {
                UmengAnalytics.recordEvent(appContext, "");
                resetToToday();
            } else if (id == R.id.iv_home_avatar) {
                UmengAnalytics.recordEvent(appContext, "");
                ProtocolInterpreter.getDefault().create(SyRouterToCalendarStub.class).jumpToSetting();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void noop() {

    }

    /**
     * When the fragment is shown again, the status bar style is restored and it is marked resumed.
     * The first-record flag is cleared after 500 ms only if the fragment is still visible then.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger2.debug(TAG, "----》onHiddenChanged ");
        super.onHiddenChanged(hidden);
        if (hidden) {
            resumed = false;

        } else {
            StatusBarManager.getInstance().setStatusBarStyle(activity, false);
            StatusBarManager.getInstance().refreshStatusBar(activity);
            resumed = true;
            if (DataSaverPrefs.getInstance().isFirstRecordTime()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (resumed)
                            DataSaverPrefs.getInstance().setFirstRecordTime(false);
                    }
                }, 500);
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
    }

    /**
     * On leaving the screen this starts an async sync, posts a PanelMarker and stops the refresh
     * timer. After 250 ms it posts CalendarEvent 100 if a panel helper exists. Any exception is
     * caught and printed.
     */
    @Override
    public void onPause() {
        try {
            super.onPause();

            SynchroController.getInstance().syncAsync(false, true);
            EventBus.getDefault().post(new PanelMarker());
            resumed = false;
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }

            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (calendarPanelHelper != null)
                        EventBus.getDefault().post(new CalendarEvent(100));
                }
            }, 250);
            calendarPanelHelper.releaseAvatar();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Set when a successful auto-sync arrives while the fragment is not resumed, so that onResume
     * can post CalendarEvent 10 later.
     */
    private boolean syncPending = false;

    @Override
    public void onResume() {
        super.onResume();
        try {
            resumed = true;

            Logger2.debug(TAG, "--->onResume:" + resumed + "--->showSyncAgain:" + syncPending);

            // Delivers a sync notice that was deferred while paused, then clears the flag so it is
            // posted once.
            if (syncPending) {
                EventBus.getDefault().post(new CalendarEvent(10));
                syncPending = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Refreshes the pager pages through PageChangeHandler, then posts PanelEvent 4; errors are
     * caught and printed.
     */
    private void resetCalendarPages() {
        try {
            if (pageChangeHandler != null)
                pageChangeHandler.refreshPages();
            EventBus.getDefault().post(new PanelEvent(4));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Handles EventDispatcher operation codes; codes not listed fall to default and do nothing.
     */
    @Override
    @SuppressLint("ResourceAsColor")
    public void excuteExtendOperation(int operation, Object data) {
        Logger2.debug(TAG, "-->operationKey:" + operation);
        switch (operation) {
            case -1060003:
                resetCalendarPages();
                break;
            case -408001:
                Logger2.debug(TAG, "--->AUTO_SYNC_SUCCESS isOnResume:" + resumed);
                // The notice is posted now when resumed; otherwise syncPending holds it for
                // onResume.
                if (resumed) {
                    syncPending = false;
                    EventBus.getDefault().post(new CalendarEvent(10));
                } else {
                    syncPending = true;
                }
                break;
            case -40801:
                try {
                    loadAvatar();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case -40800:
                try {
                    loadAvatar();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            // This code forces a state update and then reloads the avatar; the two codes above
            // only reload it.
            case -12440: {
                CalendarController.getInstance().notifyStateUpdated(true);
                try {
                    loadAvatar();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            // CalendarEvent 11 is posted only when a panel helper exists, the network is
            // unavailable and unsynced records remain. The return ends the method early when
            // either condition fails.
            case -5040:
                if (calendarPanelHelper != null) {
                    int unSyncCount = SyncPreferences.getInstance(appContext).getUnSyncCount();
                    if (NetworkUtils.isNetworkAvailable(AppContext.getContext()) || unSyncCount == 0) {
                        return;
                    } else {
                        EventBus.getDefault().post(new CalendarEvent(11));
                    }
                }
                break;
            // Only sets scrollToRange, so the next page selection resets the panel position.
            case -2020: {
                enableScrollToRange();
            }
            break;
            case -1243:
                CalendarController.getInstance().notifyStateUpdated(true);
                break;
            case -202: {
                // Returns to today after 500 ms when another day is selected, and expands the
                // panel after 1500 ms when menstrual data exists.
                if (!CalendarHelper.isSameCalendarDate(Calendar.getInstance(), selectedCalendar)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetToToday();
                        }
                    }, 500);
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (CalendarController.getInstance().getCycleManager().hasMenstrualData()) {
                            expandPanel();
                        }

                    }
                }, 1500);

            }
            break;
            case -102:
                resetToToday();
                break;
            default:
                break;
        }
    }


    /**
     * Moves the panel to the edge opposite the one it is at; it does nothing before
     * initScrollListeners has run.
     */
    private void togglePanel() {
        if (panelScrollerView != null) {
            if (panelScrollerView.isAtTop()) {
                panelScrollerView.scrollToEdge(false);
            } else {
                panelScrollerView.scrollToEdge(true);
            }
        }
    }

    private void collapsePanel() {

        if (panelScrollerView != null) {
            panelScrollerView.scrollToEdge(false);
        }
    }

    private void expandPanel() {
        if (panelScrollerView != null) {
            panelScrollerView.scrollToEdge(true);
        }
    }

    /**
     * refreshWeekTitles must run first, because it updates CalendarHelper.sundayFirst. That value
     * decides the offset given to the view builder before the pages reload.
     */
    @Override
    public void onModeSwitched(boolean isPregnancyMode) {
        Logger2.debug(TAG, "----》onCalenderModeChange ");
        refreshWeekTitles();
        scrollToRange = true;
        calendarViewBuilder.setCalendarOffset(CalendarHelper.sundayFirst ? 0 : 1);

        if (pageChangeHandler != null)
            pageChangeHandler.reloadPages(isHandlePageSelected(), scrollToRange);
    }

    @Override
    public void onDataReloaded() {
        Logger2.debug(TAG, "----》onDateChanged ");
    }


    @Override
    public void onDayChanged(int field) {
        Logger2.debug(TAG, "----》onPregnancyModeChanged ");
        EventBus.getDefault().post(new CalendarEvent(100));
    }

    /**
     * Re-reads the pregnancy state and reloads the pages as a non-user change. Once the scrollers
     * are shown, scrollToRange is cleared so the panel keeps its position.
     */
    @Override
    public void onStateUpdated(boolean force) {
        Logger2.debug(TAG, "onNormalCalendarChange.............................................................................." + force);
        initPregnancyState();

        handlePageSelected = false;
        if (!scrollViewReady)
            scrollToRange = false;
        if (pageChangeHandler != null)
            pageChangeHandler.reloadPages(handlePageSelected, scrollToRange);
    }

    public void enableScrollToRange() {
        scrollToRange = true;
    }

    /**
     * greenrobot EventBus calls onEventMainThread handlers on the main thread. Lactation
     * notifications are switched on while the app is in the background and off in the foreground.
     */
    public void onEventMainThread(AppBackgroundEvent event) {
        mLactationControllerLazy.get().setNotificationEnabled(true);

    }

    public void onEventMainThread(AppForegroundEvent event) {
        mLactationControllerLazy.get().setNotificationEnabled(false);
    }

    /**
     * Sets clickedFromPanel for the next handleClickItem. A successful sync dispatches -408 and
     * forces a state update. -408001, one of the codes excuteExtendOperation handles, is
     * dispatched either way.
     */
    public void onEventMainThread(SynchroController.SyncEvent event) {
        try {
            clickedFromPanel = true;
            if ((Boolean) event.success) {

                EventDispatcher.getInstance().dispatch(-408, "");
                CalendarController.getInstance().notifyStateUpdated(true);

            }
            EventDispatcher.getInstance().dispatch(-408001, "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the shared page cache, unregisters from both dispatchers, stops the lactation timer
     * and drops every Runnable still queued on the shared handler. Exceptions are caught so that
     * super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            CalendarCacheController.getInstance().getCacheList().clear();
            CalendarController.getInstance().removeListener(this);
            EventDispatcher.getInstance().removeListener(this);
            mLactationControllerLazy.get().stopTimer();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            scrollViewReady = true;
            if (calendarPanelHelper != null)
                calendarPanelHelper.recycle();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }


    public void stub() {
    }


    /**
     * Resolves an identifier by name within the package given in the call, then searches layout
     * for that id.
     */
    private View findViewByName(String name, LinearLayout layout) {
        return layout.findViewById(this.getResources().getIdentifier(name, "", "com.velnenex.sy"));
    }

    /**
     * Opens a month picker bounded by minCalendar and the end date built here, starting at the
     * current selection; the dialog cannot be cancelled.
     */
    private void showJumpDatePicker() {

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.YEAR, 2050);
        endCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
        endCalendar.set(Calendar.DATE, 31);

        new CalendarDialogBuilder().setActivity(activity).
                setTitle("选择要跳转的年月").
                setStartCalendar(minCalendar).
                setEndCalendar(endCalendar).
                setCurrentCalendar(selectedCalendar).
                setType(0).
                setCancelable(false).
                setListener(new DatePickerDialog.DatePickerListener() {

                    @Override
                    public void onSelectedResult(boolean success, Calendar selectedDate) {
                        // The old day of month carries over, capped at the target month's length;
                        // for example, day 31 moved into a 30-day month becomes day 30.
                        if (success) {
                            Calendar oldCalendar = (Calendar) selectedCalendar.clone();
                            int day = oldCalendar.get(Calendar.DATE);

                            selectedCalendar = selectedDate;
                            if (day > selectedDate.getActualMaximum(Calendar.DATE)) {
                                selectedCalendar.set(Calendar.DATE, selectedDate.getActualMaximum(Calendar.DATE));
                            } else {
                                selectedCalendar.set(Calendar.DATE, oldCalendar.get(Calendar.DATE));
                            }

                            // The page index is the number of whole months from minCalendar, the
                            // same scheme currentMonthIndex uses. The switch then runs without
                            // animation, resets the scroll range and handles the selection.
                            clickedIndex = DateUtil.periodBetween(minCalendar, selectedDate, PeriodType.months()).getMonths();
                            switchToClickedPage(false, true, true);

                        }
                    }

                    @Override
                    public void onScrollFinish(Calendar calendar) {

                    }
                }).
                build().
                show();
    }

    public void ensurePanel() {
        if (calendarPanelHelper != null) {
        }
    }

}
