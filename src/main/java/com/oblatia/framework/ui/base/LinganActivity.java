/*
 * Base activity that, unless customLayout is set, wraps every screen in a shared base_layout with
 * a TitleBarCommon and places the subclass content below head_common_layout. onCreate runs a fixed
 * sequence: it restores the wallet, sets the enter animation, creates the AppConfig and inflates
 * the base view. It then wires the title-bar listeners, sets up the status bar, attaches the view
 * event bus and finally looks up the UI A/B test. The ViewHelper wallet follows the lifecycle
 * (create, save, resume, pause, destroy), and its view is initialised after content is set. Time
 * between onResume and onPause is posted as A/B test data, and permission results may open a
 * rationale dialog and are reported through PermissionResultReporter.
 */
package com.oblatia.framework.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.crsdk.wallet.library.core.ActivityWallet;
import com.quavolix.crsdk.wallet.library.core.BaseWallet;
import com.quavolix.crsdk.wallet.library.core.ViewHelper;
import com.quavolix.crsdk.wallet.library.core.Wallet;
import com.quavolix.wukong.FunnelDataManager;
import com.quavolix.wukong.analytics.BiAgent;
import com.oblatia.app.common.abtest.ABTestManager2;
import com.oblatia.app.common.abtest.bean.ABTestBean;
import com.oblatia.app.common.abtest.bean.ABTestPostBean;
import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.framework.config.AppConfig;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.permission.PermissionCallback;
import com.oblatia.framework.permission.PermissionResultReporter;
import com.oblatia.framework.skin.SkinChangeEvent;
import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.abtest.ABTestManager;
import com.oblatia.framework.ui.abtest.ui.UiABTest;
import com.oblatia.framework.ui.common.TitleBarCommon;
import com.oblatia.framework.ui.statusbar.StatusBarManager;
import com.oblatia.framework.ui.touchstatics.TouchStaticsManager;
import com.oblatia.framework.ui.util.AbTestLoader;
import com.oblatia.framework.ui.util.GaExtraBuilder;
import com.oblatia.framework.ui.util.PermissionDialogHelper;
import com.oblatia.framework.ui.util.PermissionGaHelper;
import com.oblatia.framework.ui.util.ToastHelper;
import com.oblatia.framework.ui.views.ViewEventBus;
import com.oblatia.framework.ui.widgets.dialog.ConfirmDialog;
import com.oblatia.framework.lifecycle.ActivityStackHolder;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.core.Logger2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 基类Activity 顶部带有公共的TitleBar
 */
public class LinganActivity<WalletType extends ActivityWallet> extends FrameworkActivity implements Wallet {
	/**
     * 日志标签
     */
    protected static final String logTag = "LinganActivity";
    /**
     * 只有Activity基类中含有baseView，对于Fragment的话，baseview为空
     */
    private View baseView;
    /**
     * When true, base_layout is never inflated, so titleBar, baseLayout, headCommonLayout and
     * dividerLine stay null and content views go straight to the platform; it is read in onCreate,
     * so a subclass must set it before calling super.onCreate.
     */
    private boolean customLayout;
    /**
     * Activity的Context对象
     */
    public Context context;
    /** 公共的titlebar -无ActionBar */
    protected TitleBarCommon titleBar;
    /** 唯一标识 */
    protected final String uniqueId = getClass().getSimpleName() + Math.random();
    /** 公共的头部组件 */
    protected LinearLayout headCommonLayout;
    /** 显示自己的唯一名字 */
    private TextView uiNameView;
    /**
     * 是否不使用切换动画
     */
    protected boolean noTransition = false;

    /** 是否跳过状态栏的设置 */
    protected boolean skipStatusBar = false;
    /** 分割线 */
    @Deprecated
    private View dividerLine;
    /** 拦截子界面的事件 */
    protected View interceptView = null;
    /** 程序的配置文件对象 */
    protected AppConfig appConfig;
    /**
     * Root RelativeLayout of base_layout that receives content views below the header; null in
     * custom-layout mode, where addContentView then adds nothing.
     */
    protected RelativeLayout baseLayout;

    /**
     * Listener from the three-argument requestPermissions, called from the rationale dialog
     * buttons in onRequestPermissionsResult and cleared in onDestroy.
     */
    private ConfirmDialog.RationaleDialogListener permissionCallback;

    /**
     * Set on each request and reset to false after each result; while false, no permission is
     * collected for the rationale dialog.
     */
    private boolean needRationale;

    /**
     * Drives the wallet for this activity; the lifecycle callbacks below forward to it.
     */
    private ViewHelper<WalletType> viewHelper = new ViewHelper<WalletType>(this);

    /**
     * Filled by registerDilutions at the end of onCreate: hasAbTest needs a non-empty exp_key and
     * hasTimeKey needs a non-empty time_key.
     */
    private boolean hasAbTest = false;
    private boolean hasTimeKey = false;
    private ABTestBean.ABTestAlias abTestAlias = null;
    private UiABTest uiABTest;
    /**
     * Wall-clock time of the last onResume; postAbTestData subtracts it to get the whole seconds
     * spent on screen.
     */
    private long resumeTime = 0L;

    public boolean isCustomLayout() {
        return customLayout;
    }

    /**
     * The view set here is offered every key event before the activity sees it; pass null to stop
     * intercepting.
     */
    public void setInterceptView(View interceptView) {
        this.interceptView = interceptView;
    }

    public void setCustomLayout(boolean customLayout) {
        this.customLayout = customLayout;
    }

    @Override
    public com.oblatia.framework.base.TitleBarInterface getTitleBar() {
        return this.titleBar;
    }

    /**
     * Returns an empty string when there is no title bar, as in custom-layout mode.
     */
    public String getActivityTitle() {
        return titleBar != null ? titleBar.getTitle() : "";
    }

    @Override
    public BaseWallet<Activity> getWallet() {
        return viewHelper.getWallet();
    }

    /**
     * The order matters: the base view is built in initSwipeBack before registerEventBus, so
     * fixOrientation finds a titleBar to attach listeners to, and the A/B test lookup runs last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger2.info(logTag, "Cost LinganActivity111");
        // Reports the launch of this screen, by class name, to the funnel tracker before the
        // framework's own onCreate runs.
        FunnelDataManager.getInstance().onAppLaunch(getClass().getSimpleName());
        Logger2.info(logTag, "Cost LinganActivity222");
        super.onCreate(savedInstanceState);
        initWallet(savedInstanceState);
        Logger2.info(logTag, "Cost LinganActivity333");
        context = this;
        initSpecialAnimation();
        initDilutions();
        Logger2.info(logTag, "Cost LinganActivity444");
        initLayoutInflater();
        Logger2.info(logTag, "Cost LinganActivity555");
        initSwipeBack();
        registerEventBus();
        isTranslucentOrFloating();
        ViewEventBus.getInstance().attach(this);
        Logger2.info(logTag, "Cost LinganActivity666");
        registerDilutions();
    }

    @Cost
    private void initWallet(Bundle savedInstanceState) {
        viewHelper.onCreate(savedInstanceState);
    }

    /**
     * 皮肤切换事件
     * 
     * @param event
     */
    public void onEventMainThread(SkinChangeEvent event) {
        // On a skin change, lets the subclass re-apply its views through initEventBus and then
        // sets up the status bar again for the new skin.
        initEventBus();
        isTranslucentOrFloating();
    }

    /**
     * Empty hook run on every skin change; subclasses override it to refresh skin-dependent views.
     */
    protected void initEventBus() {
    };

    /**
     * 初始化状态栏
     */
    @Cost
    private void isTranslucentOrFloating() {
        // Status bar setup is skipped when skipStatusBar is set, and any exception is only
        // printed, so a failure here cannot abort onCreate or a skin change.
        try {
            long startTime = System.currentTimeMillis();
            if (!skipStatusBar) {
                StatusBarManager.getInstance().initStatusBar(this);
            }
            Logger2.debug(logTag, "initStatusBar 耗时：" + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Cost
    private void registerDilutions() {
        // With no test or an empty exp_key, hasAbTest stays false and postAbTestData does nothing
        // on pause; the alias fetched below is the experiment sent with each post.
        uiABTest = AbTestLoader.getUiABTest(this);
        hasAbTest = uiABTest != null && !TextUtils.isEmpty(uiABTest.exp_key);
        hasTimeKey = uiABTest != null && !TextUtils.isEmpty(uiABTest.time_key);

        if (hasAbTest && uiABTest != null) {
            abTestAlias = ABTestManager2.getAlias(this, uiABTest.exp_key);
        }
    }

	/**
     * 初始化基类公共View 以及标题栏
     */
    @Cost
    private void initSwipeBack() {
        long startTime = System.currentTimeMillis();
        // Only in the default mode is base_layout installed as the real content view; later
        // setContentView calls then add into baseLayout instead of replacing it.
        if (!isCustomLayout()) {
            Logger2.info(logTag, "Cost initBaseView 111");
            baseView = getLayoutInflater().inflate(R.layout.base_layout, null);
            Logger2.info(logTag, "Cost initBaseView 222");
            super.setContentView(baseView);
            Logger2.info(logTag, "Cost initBaseView 333");
            baseLayout = (RelativeLayout) baseView.findViewById(R.id.base_layout);
            titleBar = (TitleBarCommon) baseView.findViewById(R.id.head_layout);
            Logger2.info(logTag, "Cost initBaseView 444");
            // Hands the title bar the skin-aware inflater before initViews builds its views.
            titleBar.setLayoutInflater(SkinHelper.getInstance(getApplicationContext()).getLayoutInflater());
            Logger2.info(logTag, "Cost initBaseView 555");
            titleBar.initViews();
            Logger2.info(logTag, "Cost initBaseView 666");
            dividerLine = findViewById(R.id.line);
            headCommonLayout = (LinearLayout) findViewById(R.id.head_common_layout);
            // With the debug flag shared with LinganFragment, shows the class name in ui_name
            // aligned left, while fragments align theirs right; any failure is only printed.
            if (LinganFragment.showDebugName) {
                try {
                    uiNameView = (TextView) findViewById(R.id.ui_name);
                    Logger2.info(logTag, "Cost initBaseView 777");
                    uiNameView.setVisibility(View.VISIBLE);
                    uiNameView.setBackgroundColor(getResources().getColor(R.color.rcharview_circle_line_purple));
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) uiNameView.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    uiNameView.setText(getClass().getSimpleName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Logger2.info(logTag, "Cost initBaseView 999");
        Logger2.debug(logTag, "initBaseView 耗时：" + (System.currentTimeMillis() - startTime));
    }

    @Deprecated
    protected void setDividerVisibility(int visibility) {
        // Has no effect in custom-layout mode, where dividerLine is never looked up.
        if (dividerLine != null)
            dividerLine.setVisibility(visibility);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // interceptView has already been offered the key in dispatchKeyEvent.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // KeyEvent.dispatch hands the key to the intercept view first; only when it returns false,
        // or no view is set, does normal dispatch, including onKeyDown, run.
        if (interceptView != null && event.dispatch(interceptView, interceptView.getKeyDispatcherState(), interceptView)) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch statistics and analytics are recorded before normal dispatch, each step in its own
        // try, so a tracking error cannot block the touch; an exception in dispatch is logged and
        // the touch is reported as unhandled (false).
        boolean dispatchTouchEvent = false;
        try {
            TouchStaticsManager.getInstance().handleTouch(this, ev);
            BiAgent.onTouch();
        } catch (Exception e) {
        	Logger2.error(logTag, "dispatchTouchEvent error :" + Log.getStackTraceString(e));
        }
        try {
            dispatchTouchEvent = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
        	Logger2.error(logTag, "dispatchTouchEvent error :" + Log.getStackTraceString(e));
        }
        return dispatchTouchEvent;
    }

    /**
     * 切换界面时，添加默认的切换Animation
     */
    @Cost
    private void initSpecialAnimation() {
        // Runs in onCreate, so noTransition must already be true by then, for example from a field
        // initializer, to skip the enter animation; it is also skipped on one device model and on
        // SDK 4 or lower.
        long startTime = System.currentTimeMillis();
        // 指定需要overridePendingTransition,而且是机型是android标准样式时
        if (!noTransition && !android.os.Build.MODEL.equals("LT26i")
                && android.os.Build.VERSION.SDK_INT > 4) {
            this.overridePendingTransition(R.anim.activity_new_in, R.anim.activity_old_out);
        }
        Logger2.debug(logTag, "specialAnimation 耗时：" + (System.currentTimeMillis() - startTime));
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Wallet state goes into the same bundle after the platform state and is read back by
        // initWallet when the activity is recreated.
        super.onSaveInstanceState(outState);
        viewHelper.onSave(outState);
    }

    @Override
    public void finish() {
        // The exit animation is set right after super.finish(), where a pending transition
        // override takes effect.
        super.finish();
        // 在Activity退出时 设置退出动画
        if (!noTransition && android.os.Build.VERSION.SDK_INT > 4)
            this.overridePendingTransition(R.anim.activity_old_in, R.anim.activity_new_out);
    }

    /**
     * 初始化标题栏
     */
    @Cost
    protected void registerEventBus() {
        // The title bar already exists here because initSwipeBack built it; in custom mode
        // titleBar is null and fixOrientation does nothing.
        long startTime = System.currentTimeMillis();
        fixOrientation();
        Logger2.debug(logTag, "initTitleBar 耗时：" + (System.currentTimeMillis() - startTime));
    }

    /**
     * 设置Activity的View，集成子activity时 对于没采纳titlebarcommon的子activity进行兼容
     * 
     * @param layoutResID
     */
    @Override
    public void setContentView(int layoutResID) {
        // In the default mode the inflated layout becomes a child of baseLayout below the header;
        // in custom mode it replaces the content view. In both cases the wallet view is
        // initialised once the content is in place.
        if (!isCustomLayout()) {
            Logger2.info(logTag, "Cost setContentView 111");
            LayoutInflater inflater = getLayoutInflater();
            Logger2.info(logTag, "Cost setContentView 111xxx");
            View contentView = inflater.inflate(layoutResID, null);
            Logger2.info(logTag, "Cost setContentView 222");
            addContentView(contentView);
            Logger2.info(logTag, "Cost setContentView 333");
        } else {
            Logger2.info(logTag, "Cost setContentView 444");
            View view = getLayoutInflater().inflate(layoutResID, null);
            Logger2.info(logTag, "Cost setContentView 555");
            super.setContentView(view);
            Logger2.info(logTag, "Cost setContentView 666");
        }
        initWalletView();
    }


    @Cost
    private void initWalletView() {
        viewHelper.initView();
    }

    @Override
    public void setContentView(View contentView) {
        // In custom mode the view replaces the content and the wallet view is initialised;
        // otherwise the view is added under the header.
        if (isCustomLayout()) {
            super.setContentView(contentView);
            initWalletView();
            return;
        }
        addContentView(contentView);
    }

    /**
     * 把内容View加到公共头部的下方
     *
     * @param contentView
     */
    private void addContentView(View contentView) {
        // Adds nothing when baseLayout is null; the content fills the parent but is laid out below
        // head_common_layout, so the shared header stays visible.
        if (baseLayout != null) {
            RelativeLayout.LayoutParams baseLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            baseLayoutParams.addRule(RelativeLayout.BELOW, R.id.head_common_layout);
            if (contentView != null) {
                baseLayout.addView(contentView, baseLayoutParams);
            }
            // 保证显示名称在最上层
            if (uiNameView != null) {
                uiNameView.bringToFront();
            }
        }
    }

    /**
     * 设置Activity的View，集成子activity时 对于没采纳titlebarcommon的子activity进行兼容
     * 
     * @param contentView
     * @param params
     */
    @Override
    public void setContentView(View contentView, ViewGroup.LayoutParams params) {
        // The supplied params are not used; the view gets match-parent params below the header
        // instead.
        addContentView(contentView);
    }

    /**
     * 设置标题栏的长按和返回按钮点击事件
     */
    protected void fixOrientation() {
        if (titleBar != null) {
            // Only in debug builds, a long press on the title bar toasts the class name of the top
            // activity in the stack and returns false, so the long press is not consumed.
            if (ConfigManager.getInstance(this).isDebug()) {
				titleBar.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						Logger2.debug("3D显示", "触发3D显示开关");
						ToastHelper.showToast(getApplicationContext(),ActivityStackHolder.getInstance().getActivityStack().getTopActivity().getClass().getSimpleName());
						return false;
					}
				});
			}

            // The left icon, when the title bar has one, acts as the back button.
            if (titleBar.getLeftIconView() != null) {
                titleBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewEventBus.getInstance().onResume(this);

        resumeWallet();
        // Starts the visible-time clock that postAbTestData reads on pause.
        resumeTime = System.currentTimeMillis();
    }

    @Cost
    private void resumeWallet() {
        viewHelper.onResume();
    }

    @Cost
    private void pauseWallet() {
        viewHelper.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the recorded permission state when the user comes back to this activity.
        PermissionGaHelper.getInstance().refreshPermissions();
    }

    /**
     * 界面根视图view
     * 
     * @return
     */
    public RelativeLayout getParentView() {
        return baseLayout;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ViewEventBus.getInstance().onPause(this);
        pauseWallet();
        // Posts the visible time on every pause, so each resume and pause pair yields one record.
        postAbTestData();
    }

    @Cost
    private void postAbTestData() {
        // Example: resumed at 10000 ms and paused at 73500 ms gives the value "63", since integer
        // division drops the fraction. The params start from buildGaExtra and then get pageName,
        // then the test's own params, which can overwrite pageName; the abtest key is removed
        // last, so it is never posted.
        if (hasAbTest) {
            ABTestPostBean postBean = new ABTestPostBean();
            postBean.experiment = abTestAlias;
            postBean.action = 2;
            postBean.name = hasTimeKey ? uiABTest.time_key : "time";
            postBean.value = "" + (System.currentTimeMillis() - resumeTime) / 1000;
            HashMap<String, Object> params = buildGaExtra();
            params.put("pageName", getClass().getSimpleName());
            if (uiABTest.params != null) {
                params.putAll(uiABTest.params);
            }
            params.remove("abtest");
            postBean.params = params;
            ABTestManager.getInstance(this).postABTestData(postBean);
        }
    }

    @Override
    protected void onDestroy() {
        // permissionCallback is dropped first so the listener is not held past destroy. The wallet
        // view is torn down on every destroy, but the wallet itself only when the activity is
        // finishing, not when it is recreated after a configuration change.
        permissionCallback = null;
        super.onDestroy();
        viewHelper.onDestroyView();
        if (isFinishing()) {
            viewHelper.onDestroy();
        }
    }

    /**
     * 初始化配置文件
     */
    @Cost
    protected void initDilutions() {
        long initConfig = System.currentTimeMillis();
        appConfig = new AppConfig(8);
        Logger2.debug(logTag, "initConfig 耗时：" + (System.currentTimeMillis() - initConfig));
    }

    @Override
    public String getUniqueId() {
        return this.uniqueId;
    }

    /**
     * 动态生成当前activity的ga需要参数
     *
     * @return 参数
     */
    public HashMap<String, Object> buildGaExtra() {
        return GaExtraBuilder.build(this);
    }

    /**
     * 请求权限
     *
     * @param permissions 需要申请的权限
     * @param callback 回调
     * @param rationaleDialogListener 拒绝一次后的引导回调
     */
    public void requestPermissions(String[] permissions, PermissionCallback callback, ConfirmDialog.RationaleDialogListener rationaleDialogListener) {
        // Always requests with needRationale true and keeps the listener for the rationale dialog
        // opened in onRequestPermissionsResult.
        permissionCallback = rationaleDialogListener;
        requestPermissions(this, permissions, true, callback);
    }

    /**
     * 请求权限
     *
     * @param activity Activity
     * @param permissions 需要申请的权限
     * @param needRationale 是否需要弹出权限拒绝对话框
     * @param callback 回调
     */
    public void requestPermissions(Activity activity, String[] permissions, final boolean needRationale, final PermissionCallback callback) {
        // Stored for onRequestPermissionsResult, which reads it and then resets it; a null
        // callback is allowed, and the wrapper then drops the result.
        this.needRationale = needRationale;
        super.requestPermissions(activity, permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (callback != null) {
                    callback.onGranted();
                }
            }

            @Override
            public void onDenied(String permission) {
                if (callback != null) {
                    callback.onDenied(permission);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean result = false;
        // On Android 6.0+, and only when needRationale is set, this collects permissions that were
        // denied and for which the system will no longer show its rationale. Example: CAMERA
        // denied that way and STORAGE granted gives [CAMERA]. The list goes to the custom dialog
        // when setRationaleOptions enabled it, or to the default dialog otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int requestSize = permissions.length;
            ArrayList<String> permissionList = new ArrayList<>();
            for (int i = 0; i < requestSize; i++) {
                String permission = permissions[i];
                if (!needRationale) {
                    continue;
                }
                if (!shouldShowRequestPermissionRationale(permission) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }
            if (hasRationaleText) {
                result = PermissionDialogHelper.showCustomPermissionDialog(this, permissionList, new ConfirmDialog.RationaleDialogListener() {
                    @Override
                    public void onConfirm() {
                        // A dialog result with a listener is reported from the button pressed
                        // here; the final check reports every other case, so a result is reported
                        // from one place, not both.
                        if (permissionCallback != null) {
                            permissionCallback.onConfirm();
                            PermissionResultReporter.getInstance().report(permissions, grantResults);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (permissionCallback != null) {
                            permissionCallback.onCancel();
                            PermissionResultReporter.getInstance().report(permissions, grantResults);
                            PermissionGaHelper.getInstance().refreshPermissions();
                        }
                    }
                }, rationaleTitle, rationaleMessage, rationaleConfirm, rationaleCancel);
            } else {
                result = PermissionDialogHelper.showPermissionDialog(this, permissionList, new ConfirmDialog.RationaleDialogListener() {
                    @Override
                    public void onConfirm() {
                        if (permissionCallback != null) {
                            permissionCallback.onConfirm();
                            PermissionResultReporter.getInstance().report(permissions, grantResults);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (permissionCallback != null) {
                            permissionCallback.onCancel();
                            PermissionResultReporter.getInstance().report(permissions, grantResults);
                            PermissionGaHelper.getInstance().refreshPermissions();
                        }
                    }
                });
            }
            // Called only on Android 6.0+, with the boolean the dialog helper returned.
            if (permissionHandler != null) {
                permissionHandler.onResult(result);
            }
        }
        PermissionGaHelper.getInstance().onPermissionsResult(permissions, grantResults, result);
        this.needRationale = false;
        // Covers results with no dialog shown or no listener, which the dialog buttons never
        // report.
        if (!result || permissionCallback == null) {
            PermissionResultReporter.getInstance().report(permissions, grantResults);
        }
    }

    private PermissionHandler permissionHandler = null;

    protected void setPermissionHandler(PermissionHandler permissionHandler) {
        this.permissionHandler = permissionHandler;
    }

    /**
     * Non-static inner class, so each handler is created against an activity instance.
     */
    public abstract class PermissionHandler {
        public abstract void onResult(boolean result);
    }

    /**
     * With these defaults the standard permission dialog is used until setRationaleOptions is
     * called with hasRationale true.
     */
    private boolean hasRationaleText = false;
    private String rationaleTitle = "";
    private String rationaleMessage = "";
    private String rationaleConfirm = "";
    private String rationaleCancel = "";

    /**
     * 自定义权限拒绝页面
     *
     * @param hasRationale 是否显示自定义的拒绝页
     * @param rationaleTitle 拒绝页标题
     * @param rationaleMessage 拒绝页正文
     * @param rationaleConfirm 拒绝页确认按钮
     * @param rationaleCancel 拒绝页取消按钮
     */
    protected void setRationaleOptions(boolean hasRationale, String rationaleTitle, String rationaleMessage, String rationaleConfirm, String rationaleCancel) {
        // The options stay for the life of the activity and apply to every later permission
        // result.
        hasRationaleText = hasRationale;
        this.rationaleTitle = rationaleTitle;
        this.rationaleMessage = rationaleMessage;
        this.rationaleCancel = rationaleCancel;
        this.rationaleConfirm = rationaleConfirm;
    }
}
