/*
 * Base activity that, unless custom layout mode is on, wraps each screen in a shared base layout
 * with a common title bar and places the subclass's content below the header. onCreate runs a
 * fixed sequence: transition animation, config, inflater, base layout, title bar listeners, status
 * bar, then event-bus attach. Later steps read views that earlier steps created. Key events go
 * first to an optional intercept view. Permission requests store a rationale flag and a dialog
 * listener, which onRequestPermissionsResult uses to decide whether to show a settings dialog and
 * when to report the results.
 */
package com.velnenex.period.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jakewharton.scalpel.ScalpelFrameLayout;
import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.framework.base.TitleBarInterface;
import com.oblatia.framework.config.AppConfig;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.permission.PermissionCallback;
import com.oblatia.framework.permission.PermissionResultReporter;
import com.oblatia.framework.skin.SkinChangeEvent;
import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.ui.common.TitleBarCommon;
import com.oblatia.framework.ui.statusbar.StatusBarManager;
import com.oblatia.framework.ui.util.GaExtraBuilder;
import com.oblatia.framework.ui.util.PermissionDialogHelper;
import com.oblatia.framework.ui.util.PermissionGaHelper;
import com.oblatia.framework.ui.views.ViewEventBus;
import com.oblatia.framework.ui.widgets.dialog.ConfirmDialog.RationaleDialogListener;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.period.base.view.PinkAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class LgActivity extends FrameworkActivity {
    protected static final String TAG3 = "LgActivity";
    /**
     * Set to this in onCreate; null before that.
     */
    public Context context;
    // 对应的布局缺省为head_common，若要替换布局，请在父类onCreate最后加入：setContentView(R.layout.xxxx)
    protected RelativeLayout parentView;
    /**
     * headCommonLayout, titleBar and parentView are only set in default layout mode; in custom
     * mode they stay null.
     */
    protected LinearLayout headCommonLayout;
    protected TitleBarCommon titleBar;
    protected AppConfig config;
    /**
     * Class simple name plus a Math.random() double, e.g. "MainActivity0.4172", so two instances
     * of one class get different ids with near certainty.
     */
    protected final String uniqueId = getClass().getSimpleName() + Math.random(); // 标识ui唯一Id
    /**
     * disableAnimation and skipStatusBar are read during onCreate, so a subclass must set them
     * before super.onCreate runs, for example in a field initializer.
     */
    protected boolean disableAnimation = false;
    protected boolean skipStatusBar = false;
    /**
     * When non-null, this view gets each key event before normal dispatch; see dispatchKeyEvent.
     */
    protected View interceptView = null;
    private View baseLayout;
    @Deprecated
    private View titleBarDivider;
    /**
     * False by default. It is read in onCreate, so switching to custom mode must happen before
     * super.onCreate.
     */
    private boolean customLayout;
    /**
     * Listener for the permission settings dialog; set by the three-argument requestPermissions
     * and cleared in onDestroy.
     */
    private PinkAlertDialog.ButtonClickListener permissionCallback;
    /**
     * Whether the next permission result may show the settings dialog; reset after each result.
     */
    private boolean showRationale;

    /**
     * 如果希望activity的setContentView被设置到父类base布局当中
     * 则设置成false
     * 默认为false
     *
     * @return
     */
    public boolean isCustomLayout() {
        return customLayout;
    }

    /**
     * 设置优先处理按键事件的view
     *
     * @param view
     */
    public void setInterceptView(View view) {
        interceptView = view;
    }

    /**
     * 设置当前activity的type
     *
     * @param customLayout
     */
    public void setCustomLayout(boolean customLayout) {
        this.customLayout = customLayout;
    }

    @Override
    public TitleBarInterface getTitleBar() {
        return titleBar;
    }

    public String getActivityTitle() {
        // Empty string when there is no title bar, as in custom layout mode.
        return titleBar != null ? titleBar.getTitle() : "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        long t = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        Logger2.log(TAG3, "super oncreate 耗时：" + (System.currentTimeMillis() - t));
        context = this;
        // Order matters: isTranslucentOrFloating creates titleBar, which initTitleBar then wires
        // up, and the status bar is set only after the layout exists.
        registerDilutions();
        initDilutions();
        initLayoutInflater();
        isTranslucentOrFloating();
        initTitleBar();
        fixOrientation();
        // Attached last, once the views exist; onResume and onPause report page state to the same
        // bus.
        ViewEventBus.getInstance().attach(this);
    }

    /**
     * Called on a skin change; reruns the initEventBus hook and reapplies the status bar so both
     * follow the new skin.
     */
    public void onEventMainThread(SkinChangeEvent event) {
        initEventBus();
        fixOrientation();
    }

    protected void initEventBus() {
    }

    /**
     * Sets up the status bar unless skipStatusBar is true; any exception is printed and ignored so
     * onCreate carries on.
     */
    private void fixOrientation() {
        try {
            long t = System.currentTimeMillis();
            if (!skipStatusBar) {
                StatusBarManager.getInstance().initStatusBar(this);
            }
            Logger2.log(TAG3, "initStatusBar 耗时：" + (System.currentTimeMillis() - t));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In default mode, inflates the 3D or plain base layout according to config and makes it the
     * window content through super.setContentView. This class's own override would instead try to
     * add it under parentView, which is still null at this point. It then looks up the shared
     * views and hides the title bar's bottom line, which setTitleBarVisibility can show again. In
     * custom mode nothing is inflated and the views stay null.
     */
    private void isTranslucentOrFloating() {
        long t = System.currentTimeMillis();
        if (!isCustomLayout()) {
            if (ConfigManager.getInstance(this).is3DLayoutEnabled()) {
                baseLayout = getLayoutInflater().inflate(R.layout.base_layout_3d, null);
            } else {
                baseLayout = getLayoutInflater().inflate(R.layout.base_layout, null);
            }
            super.setContentView(baseLayout);
            parentView = (RelativeLayout) this.findViewById(R.id.base_layout);
            titleBar = (TitleBarCommon) this.findViewById(R.id.head_layout);
            titleBar.setLayoutInflater(SkinHelper.getInstance(getApplicationContext()).getInflater());
            titleBar.onInitLayout();
            titleBarDivider = findViewById(R.id.line);
            headCommonLayout = (LinearLayout) this.findViewById(R.id.head_common_layout);
            titleBar.getBottomLine().setVisibility(View.GONE);
        }
        Logger2.log(TAG3, "initConfig 耗时：" + (System.currentTimeMillis() - t));
    }

    /**
     * 设置titlebar分割线visibility并且屏蔽已存在的分割线
     *
     * @param visibility
     */
    protected void setTitleBarVisibility(int visibility) {
        // A null titleBar, as in custom mode, throws here; the exception is caught and printed.
        try {
            titleBar.getBottomLine().setVisibility(visibility);
            if (titleBarDivider != null && titleBarDivider.getVisibility() == View.VISIBLE) {
                titleBarDivider.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // interceptView has already been offered the key in dispatchKeyEvent.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every dispatched event, down or up, is offered to interceptView before normal dispatch.
        if (interceptView != null && event.dispatch(interceptView, interceptView.getKeyDispatcherState(), interceptView)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void registerDilutions() {
        long t = System.currentTimeMillis();
        // The open transition is skipped when disableAnimation is set, on build model "LT26i", or
        // on SDK_INT 4 and below.
        if (!disableAnimation) {
            if (android.os.Build.MODEL.equals("LT26i") || android.os.Build.VERSION.SDK_INT <= 4) {
                //don't set
            } else {
                overridePendingTransition(R.anim.activity_new_in, R.anim.activity_old_out);
            }

        }
        Logger2.log(TAG3, "specialAnimation 耗时：" + (System.currentTimeMillis() - t));
    }

    @Override
    public void finish() {
        super.finish();
        // The close transition runs after super.finish; unlike the open one, it has no
        // device-model exception.
        if (!disableAnimation) {
            if (android.os.Build.VERSION.SDK_INT <= 4) {
                //don't set
            } else {
                overridePendingTransition(R.anim.activity_old_in, R.anim.activity_new_out);
            }
        }
    }

    /**
     * Timed wrapper around registerEventBus; a subclass that overrides this without calling super
     * loses the back and long-click listeners.
     */
    protected void initTitleBar() {
        long t = System.currentTimeMillis();
        registerEventBus();
        Logger2.log(TAG3, "initTitleBar 耗时：" + (System.currentTimeMillis() - t));
    }


    @Override
    public void setContentView(int layoutResID) {
        if (!isCustomLayout()) {
            // The layout is inflated with no parent, so its root's XML layout params are dropped;
            // addContentView supplies MATCH_PARENT params placed below the header.
            addContentView(getLayoutInflater().inflate(layoutResID, null));
        }else{
            super.setContentView(getLayoutInflater().inflate(layoutResID, null));
        }
    }

    @Override
    public void setContentView(View view) {
        // Default mode adds the view under the title bar; custom mode makes it the whole content.
        if (isCustomLayout()) {
            super.setContentView(view);
            return;
        }
        addContentView(view);
    }

    private void addContentView(View view) {
        // No-op when parentView is null (custom mode, or before onCreate) or when view is null.
        if (parentView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.head_common_layout);
            if (view != null) {
                parentView.addView(view, params);
            }
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Only the view is passed on, so params are not applied; the view gets the same full-size,
        // below-header placement.
        addContentView(view);
    }

    /**
     * 设置标题栏的点击事件
     */
    protected void registerEventBus() {
        if (titleBar != null) {
            if (ConfigManager.getInstance(this).is3DLayoutEnabled()) {
                // In 3D mode a long press on the title bar toggles layer interaction on the
                // scalpel layout and turns on view and id drawing. Returning false leaves the long
                // click unconsumed.
                titleBar.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Logger2.log("3D显示", "触发3D显示开关");
                        ScalpelFrameLayout sl = (ScalpelFrameLayout) findViewById(R.id.scalpel_layout);
                        sl.setLayerInteractionEnabled(!sl.isLayerInteractionEnabled());
                        sl.setDrawViews(true);
                        sl.setDrawIds(true);
                        return false;
                    }
                });
            }
            if (titleBar.getLeftIconButton() != null) {
                titleBar.getLeftIconButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The left icon acts as back.
                        onBackPressed();
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewEventBus.getInstance().onPageResume((Object) this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads permission state each time the activity returns from being stopped.
        PermissionGaHelper.getInstance().refreshPermissions();
    }

    /**
     * @return
     */
    public RelativeLayout getParentView() {
        return parentView;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ViewEventBus.getInstance().onPagePause((Object) this);
    }


    @Override
    protected void onDestroy() {
        // Cleared so a destroyed activity no longer holds the dialog listener.
        permissionCallback = null;
        super.onDestroy();
    }

    protected void initDilutions() {
        // 初始化config
        long t = System.currentTimeMillis();
        config = new AppConfig(8);
        Logger2.log(TAG3, "initConfig 耗时：" + (System.currentTimeMillis() - t));
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * 构建ga上报额外参数
     *
     * @return
     */
    public HashMap<String, Object> buildGaExtra() {
        return GaExtraBuilder.build(this);
    }


    /**
     * Always asks for the rationale dialog and stores buttonClickListener for the dialog's
     * buttons.
     */
    public void requestPermissions(String[] permissions, final PermissionCallback callback, PinkAlertDialog.ButtonClickListener buttonClickListener) {
        this.permissionCallback = buttonClickListener;
        requestPermissions(this, permissions, true, callback);
    }

    public void requestPermissions(Activity act, String[] permissions, boolean showRationale, final PermissionCallback callback) {
        this.showRationale = showRationale;
        // The wrapper tolerates a null callback; otherwise it just forwards onGranted and
        // onDenied.
        super.requestPermissions(act, permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (callback != null) {
                    callback.onGranted();
                }
            }

            @Override
            public void onDenied(String action) {
                if (callback != null) {
                    callback.onDenied(action);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stays false below Android M, where no dialog is shown and results are dispatched at
        // once.
        boolean isShowDialog = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int length = permissions.length;
            ArrayList<String> noPermissionList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                String permission = permissions[i];
                // Collects permissions that were denied and for which the system would show no
                // rationale, and only when showRationale was requested. Example: permissions
                // [CAMERA, LOCATION] with results [GRANTED, DENIED], and no rationale for
                // LOCATION, gives [LOCATION].
                if (showRationale && !shouldShowRequestPermissionRationale(permission) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    noPermissionList.add(permission);
                }
            }
            // Returns whether a dialog was shown. Its buttons forward to permissionCallback and
            // then dispatch the results, so when there is both a dialog and a listener, reporting
            // waits for the user.
            isShowDialog = PermissionDialogHelper.showPermissionDialog(this, noPermissionList, new RationaleDialogListener() {
                @Override
                public void onCancel() {
                    if (permissionCallback != null) {
                        permissionCallback.onCancel();
                        PermissionResultReporter.getInstance().dispatchResult(permissions, grantResults);
                    }
                }

                @Override
                public void onConfirm() {
                    if (permissionCallback != null) {
                        permissionCallback.onConfirm();
                        PermissionResultReporter.getInstance().dispatchResult(permissions, grantResults);
                        PermissionGaHelper.getInstance().refreshPermissions();
                    }
                }
            });
        }
        PermissionGaHelper.getInstance().onPermissionsResult(permissions, grantResults, isShowDialog);
        // Reset so a later result does not reuse this request's flag.
        showRationale = false;
        // Dispatches now unless a dialog is showing and a listener exists to dispatch from its
        // buttons, so results are not dispatched both here and from the dialog.
        if (!isShowDialog || permissionCallback == null) {
            PermissionResultReporter.getInstance().dispatchResult(permissions, grantResults);
        }
    }
}
