/*
 * Hosts the profile screen and leaves the real work to a ProfilePresenter created in onCreate,
 * refreshing parts of it as events arrive. onCreate injects dependencies, builds the presenter and
 * calls setup, and only then registers with EventDispatcher; onDestroy unregisters. The back key
 * does not run the default back handling here; it asks the presenter to save the profile instead.
 */
package com.velnenex.menstrualcycle.ui.setting;

import android.os.Bundle;

import com.oblatia.app.common.util.CalendarModeListener;
import com.oblatia.app.common.util.EventDispatcher;
import com.velnenex.menstrualcycle.R;
import com.velnenex.menstrualcycle.application.McApplicationController;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ActivityLauncher;
import com.velnenex.ui.event.BindSuccessEvent;

public class DataActivity extends MenstrualBaseActivity implements CalendarModeListener {

    private ProfilePresenter presenter;

    public static void entryActivity() {
        ActivityLauncher.launchActivity(DataActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_data_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before initPresenter and setup, so anything the controller supplies to
        // this activity is in place when the presenter starts.
        McApplicationController.getInstance().inject(this);
        initPresenter();
        presenter.setup();
        EventDispatcher.getInstance().register(this);
        initTitle();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }
    private void handleBack() {
        presenter.saveProfile();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().unregister(this);
    }

    private void initPresenter() {
        presenter = new ProfilePresenter(this);
    }

    private void initTitle() {
        titleBar.setTitle(getString(R.string.profile));
    }


    /**
     * Reacts to dispatched operation codes: -12440 refreshes the user info and -40800 refreshes
     * the avatar, while any other code is ignored. Exceptions from the avatar refresh are only
     * printed, so they do not reach the dispatcher.
     */
    @Override
    public void excuteExtendOperation(int operationCode, Object extendData) {
        if (operationCode == -12440) {
            if (presenter != null) {
                presenter.refreshUserInfo();
            }
        } else if (operationCode == -40800) {
            try {
                setAvatar();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置头像
     */
    public void setAvatar() {
        // The null check skips the refresh if the presenter has not been created.
        if (presenter != null) {
            presenter.refreshAvatar();
        }
    }

    /**
     * 登录绑定成功
     */
    public void onEventMainThread(BindSuccessEvent event) {
        // Refreshes only the phone hint when a BindSuccessEvent arrives through the registration
        // made in onCreate.
        if (presenter != null) {
            presenter.refreshPhoneHint();
        }
    }

}
