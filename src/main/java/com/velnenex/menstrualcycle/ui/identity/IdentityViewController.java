/*
 * Drives a screen that lists four identity modes. It reads the current mode once, marks that mode
 * with a check view, applies skin colors and backgrounds, and opens the identity setting page for
 * whichever row is tapped. setup must run first because it loads the mode value and looks up the
 * views that refresh later toggles. setup does not show any check mark, so refresh is needed
 * afterwards. A tapped row passes the setting page a callback that finishes the hosting activity.
 */
package com.velnenex.menstrualcycle.ui.identity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.oblatia.app.common.skin.ViewSkinHelper;
import com.oblatia.app.common.util.StringUtils;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.velnenex.menstrualcycle.R;
import com.velnenex.menstrualcycle.protocol.CalendarRouterMainStub;
import com.velnenex.ui.activity.user.controller.UserController;

import java.util.HashMap;
import java.util.Map;

/**
 * 身份模式选择页的视图控制器：显示当前身份，并处理切换身份的点击。
 */
public class IdentityViewController implements View.OnClickListener {

    private static final String TAG = "IdentityViewController";

    /**
     * The host activity is used for skin calls, the login check, launching the setting page and
     * finishing.
     */
    private final Activity activity;
    /**
     * Every view lookup searches below this root.
     */
    private final View rootView;

    /**
     * There is one check mark per mode row. Each is null until bindViews runs, and showModeView
     * dereferences all four.
     */
    private View periodCheckView;
    private View prepareCheckView;
    private View pregnancyCheckView;
    private View motherCheckView;

    /**
     * This is a snapshot of the identity value taken in loadIdentityModel. refresh does not
     * re-read it, so call loadIdentityModel first if the mode may have changed.
     */
    private int currentModel;

    public IdentityViewController(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    /**
     * The mode is loaded before views are bound. Each row id must exist under rootView, or setting
     * its listener fails on null.
     */
    public void setup() {
        loadIdentityModel();
        bindViews();
        bindClickListeners();
        requestUserIdentity();
    }

    private void requestUserIdentity() {
        // Any exception from the login check is logged, so setup still finishes.
        try {
            UserController.getInstance().isLoggedIn(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadIdentityModel() {
        // Creates the stub through the default ProtocolInterpreter and stores its current identity
        // value.
        currentModel = ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue();
    }

    private View findView(int viewId) {
        return rootView.findViewById(viewId);
    }

    public void bindViews() {
        periodCheckView = findView(R.id.iv_mode_period_check);
        prepareCheckView = findView(R.id.iv_mode_beiyun_check);
        pregnancyCheckView = findView(R.id.iv_mode_pregnancy_check);
        motherCheckView = findView(R.id.iv_mode_mother_check);

        // Theming runs as part of binding, so every bindViews call applies it again.
        applyThemeColors();
    }

    public void applyThemeColors() {
        // The calls run in order. The first failure, such as a missing view or a cast to TextView
        // that fails, is logged and skips the rest.
        try {
            ViewSkinHelper.getInstance().applyTextColor(activity, (TextView) findView(R.id.tv_mode_change_title), R.color.black_at);
            ViewSkinHelper.getInstance().applyBackground(activity, findView(R.id.rl_mode_change_period), R.drawable.trans);
            ViewSkinHelper.getInstance().applyBackground(activity, findView(R.id.rl_mode_change_beiyun), R.drawable.trans);
            ViewSkinHelper.getInstance().applyBackground(activity, findView(R.id.rl_mode_change_pregnancy), R.drawable.trans);
            ViewSkinHelper.getInstance().applyBackground(activity, findView(R.id.rl_mode_change_mother), R.drawable.trans);
            ViewSkinHelper.getInstance().applyTextColor(activity, (TextView) findView(R.id.tv_mode_period_title), R.color.black_at);
            ViewSkinHelper.getInstance().applyTextColor(activity, (TextView) findView(R.id.tv_mode_beiyun_title), R.color.black_at);
            ViewSkinHelper.getInstance().applyTextColor(activity, (TextView) findView(R.id.tv_mode_pregnancy_title), R.color.black_at);
            ViewSkinHelper.getInstance().applyTextColor(activity, (TextView) findView(R.id.tv_mode_mother_title), R.color.black_at);
            ViewSkinHelper.getInstance().applyBackground(activity, findView(R.id.view_nomal), R.drawable.trans);
            ViewSkinHelper.getInstance().applyBackground(activity, findView(R.id.view_huaiyun), R.drawable.trans);
            ViewSkinHelper.getInstance().applyBackground(activity, findView(R.id.view_beiyun), R.drawable.trans);
            ViewSkinHelper.getInstance().applyBackground(activity, findView(R.id.rl_mode_change_period_parent), R.drawable.trans);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refresh() {
        updateModeViews();
    }

    /**
     * All four rows share this controller as their listener, and onClick tells them apart by view
     * id.
     */
    private void bindClickListeners() {
        View periodView = findView(R.id.rl_mode_change_period);
        View prepareView = findView(R.id.rl_mode_change_beiyun);
        View pregnancyView = findView(R.id.rl_mode_change_pregnancy);
        View motherView = findView(R.id.rl_mode_change_mother);

        periodView.setOnClickListener(this);
        prepareView.setOnClickListener(this);
        pregnancyView.setOnClickListener(this);
        motherView.setOnClickListener(this);
    }

    public void updateModeViews() {
        showModeView(currentModel);
    }

    @Override
    public void onClick(View v) {
        // Handed to the setting page so that finishing there also closes this activity.
        IdentityFinishCallback finishCallback = new IdentityFinishCallback() {
            @Override
            public void onFinish() {
                activity.finish();
            }
        };
        int viewId = v.getId();
        Map<String, String> properties = new HashMap<>();
        String identityMode = "";

        // Each row opens IdentitySettingActivity with its target identity value. A click from any
        // other view opens nothing.
        if (viewId == R.id.rl_mode_change_period) {
            IdentitySettingActivity.enterActivity(activity,
                    ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_NORMAL(),
                    finishCallback);
            identityMode = "只记经期";
        } else if (viewId == R.id.rl_mode_change_beiyun) {
            IdentitySettingActivity.enterActivity(activity,
                    ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_PREPARE(),
                    finishCallback);
            identityMode = "我在备孕";
        } else if (viewId == R.id.rl_mode_change_pregnancy) {
            IdentitySettingActivity.enterActivity(activity,
                    ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY(),
                    finishCallback);
            identityMode = "我怀孕了";
        } else if (viewId == R.id.rl_mode_change_mother) {
            IdentitySettingActivity.enterActivity(activity,
                    ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER(),
                    finishCallback);
            identityMode = "我是辣妈";
        }

        if (!StringUtils.isEmpty(identityMode)) {
            properties.put("身份", identityMode);
        }
    }

    /**
     * Hides all four marks first, then shows at most one. A value that matches none of the four
     * identities leaves every mark hidden. For example, when modelState equals the PREGNANCY_BABY
     * value, only pregnancyCheckView ends up visible.
     */
    private void showModeView(int modelState) {
        periodCheckView.setVisibility(View.GONE);
        prepareCheckView.setVisibility(View.GONE);
        pregnancyCheckView.setVisibility(View.GONE);
        motherCheckView.setVisibility(View.GONE);

        // Each branch builds a fresh stub to read the identity constant it compares against.
        if (modelState == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_NORMAL()) {
            periodCheckView.setVisibility(View.VISIBLE);
        } else if (modelState == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_PREPARE()) {
            prepareCheckView.setVisibility(View.VISIBLE);
        } else if (modelState == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()) {
            pregnancyCheckView.setVisibility(View.VISIBLE);
        } else if (modelState == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER()) {
            motherCheckView.setVisibility(View.VISIBLE);
        }
    }

    public void checkUserState() {
        if (UserController.getInstance().isLoggedIn(activity)) {
        }
    }

    /**
     * 身份选择完成回调。
     */
    public interface IdentityFinishCallback {
        /**
         * onClick implements this to call finish on the hosting activity.
         */
        void onFinish();
    }
}
