/*
 * Opens the life-stage screen, whose content and behaviour come from a ModeChangePresenter
 * attached to the base activity's parent view. The static helpers either start the screen or build
 * an Intent for it, carrying "mode" and "isFromSettingUI" extras. The presenter is created and
 * initialised in onCreate and refreshed on every resume. The activity stays registered with
 * EventDispatcher from onCreate until onDestroy, and reacts to flag -1060003 by reapplying the
 * skin.
 */
package com.velnenex.menstrualcycle.ui.identity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.oblatia.app.common.util.CalendarModeListener;
import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.velnenex.menstrualcycle.R;
import com.velnenex.menstrualcycle.protocol.CalendarRouterMainStub;
import com.velnenex.period.base.activity.MenstrualBaseActivity;

public class ModeChangeActivity extends MenstrualBaseActivity implements CalendarModeListener {
    ModeChangePresenter presenter;
    private static final String TAG = "ModeChangeActivity";

    public static void enterActivity(Context context) {
        // The mode stored through CalendarRouterMainStub is passed as the default, and
        // isFromSettingUI is false.
        enterActivity(context, ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue(), false);
    }

    public static void enterActivity(Context context, int mode) {
        enterActivity(context, mode, false);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity Context such as the application start the screen,
     * because Android rejects startActivity from such a context without that flag.
     */
    public static void enterActivity(Context context, int mode, boolean isFromSettingUI) {
        Intent intent = new Intent();
        intent.setClass(context, ModeChangeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mode", mode);
        intent.putExtra("isFromSettingUI", isFromSettingUI);
        context.startActivity(intent);
    }


    /**
     * Builds the same Intent as enterActivity, with isFromSettingUI always false, but returns it
     * without starting it.
     */
    public static Intent getToIntent(Context context, int mode) {
        Intent intent = new Intent();
        intent.setClass(context, ModeChangeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mode", mode);
        intent.putExtra("isFromSettingUI", false);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_mode_change_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before presenter.init(), because it is what creates the presenter; in the
        // other order the field would still be null.
        fixOrientation();
        titleBar.setTitle("人生阶段");
        presenter.init();
        EventDispatcher.getInstance().register(this);
    }

    private void fixOrientation() {
        presenter = new ModeChangePresenter(this, super.getParentView());
        presenter.setClickType(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on each resume lets the screen show changes made on screens opened from it.
        presenter.refresh();

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the dispatcher stops calling a destroyed
        // activity.
        EventDispatcher.getInstance().unregister(this);
    }

    @Override
    public void excuteExtendOperation(int flag, Object object) {
        switch (flag) {
            case -1060003:
                updateSkin();
                break;
        }
    }
}
