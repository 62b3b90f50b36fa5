/*
 * Base activity that wires shared services into each screen during onCreate in a fixed order: an
 * Android 8.0 orientation reset before super.onCreate, then URI-router injection, the skin-aware
 * layout inflater, swipe-back setup and EventBus registration. Protected flags such as
 * dilutionsAsync, eventBusEnabled and swipeBackEnabled are read during that sequence, so
 * subclasses must set them before calling super.onCreate. A static initializer registers stack
 * watchers once when the class loads. onDestroy drops the skin helper, flushes logs and
 * unregisters from EventBus.
 */
package com.oblatia.framework.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.oblatia.dilutions.UriRouter;
import com.oblatia.framework.event.DynamicPermissionEvent;
import com.oblatia.framework.permission.PermissionCallback;
import com.oblatia.framework.permission.PermissionResultReporter;
import com.oblatia.framework.skin.SkinAware;
import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.skin.attr.MutableAttr;
import com.oblatia.framework.ui.SwipeBackConfig;
import com.oblatia.framework.util.AppUtil;
import com.oblatia.framework.watcher.ActivityStackWatcher;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.log.LogManager;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.watcher.WatcherManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.wrapper.activity.BaseActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import de.greenrobot.event.EventBus;
import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

/**
 * 所有Activity的基类，例如滑动返回，事件统计，Dilutions,EventBus，皮肤包，均在此类中处理
 *
 *
 */
public abstract class FrameworkActivity extends BaseActivity implements SkinAware,SwipeBackActivityBase{
    protected final static String TAG = "FrameworkActivity";
    /**
     * Set to this in onCreate; null before that.
     */
    public Context context;
    /**
     * Simple name plus a random double, e.g. "HomeActivity0.4137"; collisions are unlikely but not
     * excluded.
     */
    protected final String uniqueId = getClass().getSimpleName()+ Math.random();// 唯一ID
    protected Object[] cachedArgs = null;// 缓存的参数

    // 是否异步注册Dilution
    protected boolean dilutionsAsync = false;

    // 是否异步注册EventBus
    protected boolean eventBusAsync = false;

    // 是否注册EventBus, 以便接收通知／消息
    protected boolean eventBusEnabled = true;

    // 是否默认开启滑动返回功能
    protected boolean swipeBackEnabled = true;

    // 标记是否强制使滑动返回都在边缘
    private boolean swipeEdgeForced = false;

    // API 19以上时，即使页面在禁用列表中也开启滑动返回
    protected boolean translucentSwipeEnabled = false;

    private SwipeBackActivityHelper swipeBackHelper;    // 滑动返回helper

    protected SkinHelper skinHelper;

    /**
     * Milliseconds as text, filled lazily by getPageTime or onResume, whichever comes first.
     */
    protected String pageTime; // 页面时间戳

    static {
        // Runs once per class load, before any instance exists, so watchers are registered once
        // rather than per activity.
        registerWatchers();
    }

    @Override
    protected Object[] getCachedArgs() {
        // Built once per instance; slot 0 holds a weak reference so the cached array does not keep
        // the activity alive, and slot 1 stays null.
        if(cachedArgs == null) {
            cachedArgs = new Object[2];
            cachedArgs[0] = new WeakReference<FrameworkActivity>(this);
            cachedArgs[1] = null;
        }
        return cachedArgs;
    }

    static void registerWatchers () {
        // Two of the watchers are given by class-name string rather than by instance.
        WatcherManager.getInstance()
                .addWatcher("activity-stack", new ActivityStackWatcher())
                .addWatcher("ad-stack","com.quavolix.crsdk.manager.CRActivityWatcher")
                .addWatcher("activity-stack-statics","com.oblatia.framework.ui.watch.UiWatcher");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger2.info(TAG, "Cost 111");
        // Android 8.0 throws IllegalStateException from Activity.onCreate when a translucent or
        // floating activity requests a fixed orientation, so the requested orientation is cleared
        // first; this must precede super.onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            boolean fixTranslucentOrFloatinged = false;
            if (isTranslucentOrFloating()) {
                fixTranslucentOrFloatinged = fixOrientation();
                Logger2.info(TAG, "onCreate fixOrientation when Oreo, result = " + fixTranslucentOrFloatinged);
            }
        }
        super.onCreate(savedInstanceState);
        Logger2.info(TAG, "Cost 222");
        context = this;

        // With dilutionsAsync set, injection runs later on a background task, so injected fields
        // may not be ready when onCreate returns.
        initDilutions();// 渗漏体

        Logger2.info(TAG, "Cost 333");

        // The inflater must be in place before subclasses inflate layouts after super.onCreate.
        initLayoutInflater();// 皮肤包

        Logger2.info(TAG, "Cost 444");

        initSwipeBack();//滑动返回

        Logger2.info(TAG, "Cost 555");

        initEventBus();

        Logger2.info(TAG, "Cost 666");
    }

    /**
     * 通过反射把 mActivityInfo 的 screenOrientation 设为未指定
     * @return 成功返回true
     */

    private boolean fixOrientation() {
        boolean result = false;
        try {
            // mActivityInfo is a hidden Activity field; any reflection failure is logged and
            // reported as false.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            // -1 is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED.
            o.screenOrientation = -1;
            field.setAccessible(false);
            result = true;
        } catch (Exception e) {
            Logger2.error(TAG, "fixOrientation occur error: " + e.getMessage());
        }
        return result;
    }

    /**
     * 通过反射判断当前窗口主题是否为透明或浮动
     * @return 是则返回true，出错时返回false
     */
    private boolean isTranslucentOrFloating() {
        boolean result = false;
        try {
            // Resolves the theme's window attributes through the hidden Window styleable array,
            // then calls the hidden static ActivityInfo.isTranslucentOrFloating on them;
            // reflection failures give false.
            Class styleableClass = Class.forName("com.android.internal.R$styleable");
            Field f = styleableClass.getField("Window");
            int[] Window = (int[]) f.get(null);
            TypedArray ta = obtainStyledAttributes(Window);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            result = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            Logger2.error(TAG, "isTranslucentOrFloating occur error: " + e.getMessage());
        }
        return result;
    }

    @Cost
    private void initEventBus () {
        // 通知
        if(eventBusEnabled) {
            if(eventBusAsync) {
                // Async registration posts to the "framework_opt" task queue; events posted before
                // it runs are not delivered to this activity.
                TaskManager.getInstance().postRunnableDefault("framework_opt", new Runnable() {
                    @Override
                    public void run() {
                        registerEventBus();
                    }
                });
            }else {
                registerEventBus();
            }
        }
    }

    private void registerEventBus () {
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(FrameworkActivity.this)) {
            EventBus.getDefault().register(FrameworkActivity.this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Lets the router inject values from the new intent into this already created instance.
        dilutionsNewIntent();
    }

    public void dilutionsNewIntent () {
        UriRouter router = UriRouter.getInstance();
        if(router != null) {
            router.injectNewIntent(this);
        }
    }

    @Cost
    private void initDilutions () {
        // 按dilutionsAsync决定异步或同步注册
        if(dilutionsAsync) {
            TaskManager.getInstance().postRunnableDefault("framework_opt", new Runnable() {
                @Override
                public void run() {
                    registerDilutions();
                }
            });
        }else {
            registerDilutions();
        }
    }

    private void registerDilutions () {
        UriRouter router = UriRouter.getInstance();
        if(router != null) {
            router.inject(this);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    protected void initSkinHelper() {
        if (skinHelper == null) {
            // Created only once per instance; onDestroy clears it.
            skinHelper = SkinHelper.create(this);
        }
    }

    protected LayoutInflater layoutInflater;

    @Cost
    protected void initLayoutInflater() {
        initSkinHelper();
        // Falls back to the platform inflater when SkinHelper.create returns null.
        if (skinHelper != null) {
            layoutInflater = skinHelper.createLayoutInflater(this);
        } else {
            layoutInflater = super.getLayoutInflater();
        }
    }

    @NonNull
    @Override
    public LayoutInflater getLayoutInflater() {
        // Before initLayoutInflater runs, for example during super.onCreate, the platform inflater
        // is returned.
        return layoutInflater == null ? super.getLayoutInflater() : layoutInflater;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    protected String mainTab;

    public void setMainTab(String mainTab) {
        this.mainTab = mainTab;
    }

    public String getMainTab() {
        // Rewrites mainTab in place to tag the main page with the current tab; e.g. mainTab
        // "Home", main page "Home" and tab "news" give "Home(news)", and a later call with tab
        // "video" finds "Home(" and gives "Home(video)".
        String currentPageName = AppUtil.getMainPageName();
        String currentUrl = AppUtil.getCurrentTabName();
        // When any part is empty, the field is returned unchanged.
        if (TextUtils.isEmpty(currentPageName) || TextUtils.isEmpty(mainTab) || TextUtils.isEmpty(currentUrl)) {

        }else if (mainTab.contains(currentPageName + "(")) {//兼容原来的唯一页面的插入变成动态的
            // The first '(' and first ')' in the whole string are used, so mainTab should hold
            // only one bracketed part.
            int index1 = mainTab.indexOf("(");
            int index2 = mainTab.indexOf(")");
            String oldinsert = mainTab.substring(index1 + 1, index2);
            mainTab = mainTab.replace("(" + oldinsert + ")", "(" + currentUrl + ")");
        } else {
            String appendAre = "(" + currentUrl + ")";
            // replace changes every occurrence of the page name, not just the first.
            mainTab = mainTab.replace(currentPageName, currentPageName+appendAre);
        }
        return mainTab;
    }

    public String getPageTime() {
        if (TextUtils.isEmpty(pageTime)) {
            pageTime = System.currentTimeMillis() + "";
        }
        return pageTime;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only set when absent, so later resumes keep the first value.
        if (TextUtils.isEmpty(pageTime)) {
            pageTime = System.currentTimeMillis() + "";
        }
    }

    /**
     * 获取页面名称, 用于统计
     *
     * @return 页面名称
     */
    public String getPageName() {
        // Subclasses can override this to give a statistics name; PageTracker reads it for the top
        // activity.
        return getClass().getSimpleName();
    }

    protected String getClassSimpleName() {
        return getClass().getSimpleName();
    }

    @Cost
    private void initSwipeBack() {
        // 开启滑动控制
        try {
            // Enabled when swipeBackEnabled is set and either the page is not in the disabled list
            // or, on API 20 and later, translucentSwipeEnabled overrides that list.
            if (swipeBackEnabled && (!SwipeBackConfig.getInstance().isSwipeBackDisabled(getClassSimpleName())
                    || translucentSwipeEnabled && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)) {
                swipeBackHelper = new SwipeBackActivityHelper(this);
                swipeBackHelper.onActivityCreate();
                if (swipeEdgeForced || SwipeBackConfig.getInstance().isEdgeSwipeOnly(getClassSimpleName())) {
                    // Restricts the start of the gesture to a 10 dp strip at the edge.
                    setSwipeEdgeSize(DeviceUtils.dpToPx(this, 10.0F));
                }
                getSwipeBackLayout().setShadowEnabled(false);
                // Shadow is off, and only the left edge tracks the gesture.
                getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
            }
        } catch (Exception e) {
            // A failure here leaves the activity without swipe-back but does not stop onCreate.
            e.printStackTrace();
        }
    }

    public void setSwipeEdgeSize(int sizePixel) {
        SwipeBackLayout layout = getSwipeBackLayout();
        if (layout != null) {
            layout.setEdgeSize(sizePixel);
        }
    }

    protected void setSwipeEdgeForced(boolean forced) {
        // Only read in initSwipeBack, so it must be set before super.onCreate to take effect;
        // forceSwipeEdge applies the edge size at any time.
        swipeEdgeForced = forced;
    }

    public void forceSwipeEdge() {
        setSwipeEdgeSize(DeviceUtils.dpToPx(this, 10.0F));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records the visible fragment name, possibly null, under this activity's simple name for
        // the stack watcher.
        ActivityStackWatcher.fragmentMap.put(getClass().getSimpleName(), this.getCurrentVisibleFragmentName());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clearing the helper turns addRuntimeView and createMutableAttr into no-ops after
        // destruction.
        skinHelper = null;
        // Flushes pending log output before the activity is torn down.
        LogManager.flush();
        super.onDestroy();
        try {
            if(eventBusEnabled) {
                // isRegistered guards against unregistering when asynchronous registration has not
                // yet run.
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public void addRuntimeView(View mutableView, List<MutableAttr> mutableAttrs) {
        if (skinHelper != null) {
            skinHelper.addRuntimeView(mutableView, mutableAttrs);
        }
    }

    @Override
    public MutableAttr createMutableAttr(String name, int resId) {
        if (skinHelper != null) {
            // Returns null when no skin helper exists.
            return skinHelper.createMutableAttr(name, resId);
        } else {
            return null;
        }
    }

    public String getCurrentVisibleFragmentName() {
        try {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments == null) return null;
            // Returns the first visible fragment in manager order; child fragments nested inside
            // others are not searched.
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment != null && fragment.isVisible()) {
                    return fragment.getClass().getSimpleName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Fragment getCurrentVisibleFragment() {
        try {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments == null) return null;
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment != null && fragment.isVisible()) {
                    return fragment;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Only forwards when swipe-back setup created a layout.
        if (swipeBackHelper != null && swipeBackHelper.getSwipeBackLayout() != null) {
            swipeBackHelper.onPostCreate();
        }
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // Views not found in the content tree are looked up in the swipe-back layout.
        if (v == null && swipeBackHelper != null)
            return swipeBackHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper != null ? swipeBackHelper.getSwipeBackLayout() : null;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        try {
            if (getSwipeBackLayout() != null) {
                getSwipeBackLayout().setEnableGesture(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void scrollToFinishActivity() {
        if (getSwipeBackLayout() != null) {
            // The window is made translucent first so the activity below shows while this one
            // slides away; with no swipe layout nothing happens.
            Utils.convertActivityToTranslucent(this);
            getSwipeBackLayout().scrollToFinishActivity();
        }
    }

    /**
     * Each subclass supplies its own title bar.
     */
    public abstract TitleBarInterface getTitleBar();

    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback permissionCallback) {
        // Delegates to the shared reporter, which holds the callback; this activity's own result
        // override only calls super.
        PermissionResultReporter.getInstance().requestPermissions(activity, permissions, permissionCallback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public boolean hasPermission(String permission) {
        boolean result = true;
        try {
            // Below API 23 the result stays true unless an exception occurs; from 23 on it follows
            // the reporter. For example, on API 22 neither branch runs and true is returned.
            if (PermissionResultReporter.getInstance().hasPermission(this, permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                result = true;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * The empty handler gives every subclass at least one onEvent method, which this EventBus
     * version requires for register to succeed.
     */
    public void onEventMainThread(DynamicPermissionEvent event) {

    }
}
