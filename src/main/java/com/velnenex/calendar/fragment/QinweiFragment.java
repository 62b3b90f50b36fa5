/*
 * Shows a feeding screen that uses a ViewSwitcher to move between a timer view (child 0) and a
 * manual-entry view (child 1), each driven by an injected helper. The timestamp received through
 * onTimeChanged is checked with LactationController.isToday. Only today's date offers the timer
 * and the switch link; other dates go straight to manual entry. onActivityCreated binds the views
 * and listeners, while onResume and onPause restore and save the timer state. LactationEvent
 * messages hide or show the switch, restore the timer, or decide whether leaving needs a save
 * prompt.
 */
package com.velnenex.calendar.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.oblatia.framework.ui.widgets.dialog.a.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.a.MenuItem;
import com.velnenex.calendar.R;
import com.velnenex.calendar.api.TimestampListener;
import com.velnenex.calendar.controller.LactationController;
import com.velnenex.calendar.message.LactationEvent;
import com.velnenex.calendar.view.help.LactationTimerViewHelper;
import com.velnenex.calendar.view.help.QinweiShoudongViewHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class QinweiFragment extends CalendarBaseFragment implements View.OnClickListener, TimestampListener {
    @Inject
    LactationTimerViewHelper jiShiViewHelp;
    @Inject
    QinweiShoudongViewHelper shoudongViewHelper;
    @Inject
    LactationController controller;
    private ViewSwitcher viewSwitcher;
    private TextView switchTextView;
    /**
     * Holds 0 until onTimeChanged runs. It must be set before onActivityCreated to affect the
     * first view shown, since findViews and updateSwitcherState read it there.
     */
    private long startTime;

    public static QinweiFragment newInstance() {

        return new QinweiFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qinwei;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleBar.setVisibility(View.GONE);
        // findViews must run before bindListeners and updateSwitcherState, which use the views it
        // looks up and the helpers it binds.
        findViews(getContentLayout());
        bindListeners();
        updateSwitcherState();
    }



    @Override
    public void onResume() {
        super.onResume();
        jiShiViewHelp.recoverStates();
    }

    @Override
    public void onPause() {
        super.onPause();
        jiShiViewHelp.saveStates();
    }

    private void findViews(View view) {
        view.setBackgroundResource(R.color.trans_color);
        viewSwitcher = (ViewSwitcher) view.findViewById(R.id.vs_fragmentqinwei);
        switchTextView = (TextView) view.findViewById(R.id.tv_fragmentqinwei_switch);

        jiShiViewHelp.bindViews(view.findViewById(R.id.include_qinwei_jishi), getActivity());
        shoudongViewHelper.bindViews(view.findViewById(R.id.include_qinwei_shoudong), getActivity(), controller.isToday(startTime));
        jiShiViewHelp.onTimeChanged(startTime);
        shoudongViewHelper.onTimeChanged(startTime);
    }

    private void bindListeners() {
        switchTextView.setOnClickListener(this);
        jiShiViewHelp.bindClickListeners();
        shoudongViewHelper.release();
    }

    private void updateSwitcherState() {
        if (controller.isToday(this.startTime)) {
            viewSwitcher.setDisplayedChild(0);
        } else {
            viewSwitcher.setDisplayedChild(1);
            // Hiding the switch on another date locks the screen to manual entry, and
            // setSwitchVisibility will not show it again because it checks the same date.
            switchTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_fragmentqinwei_switch) {
            // The label names the view a tap will switch to, so it is swapped together with the
            // displayed child.
            if (viewSwitcher.getDisplayedChild() == 0) {
                //当前是计时视图，切换到手动添加层面
                switchTextView.setText("使用计时器");
                viewSwitcher.setDisplayedChild(1);
            } else {
                //当前是手动添加页面，切换到计时视图
                switchTextView.setText("手动添加");
                viewSwitcher.setDisplayedChild(0);
            }
        }
    }

    /**
     * greenrobot EventBus calls this on the main thread for posted LactationEvents while this
     * fragment is registered; event types not listed here are ignored.
     */
    public void onEventMainThread(LactationEvent event) {
        switch (event.type) {
            case 2:
                jiShiViewHelp.restoreLastBearing();
                break;
            case 3:
                //切换为不可见
                setSwitchVisibility(View.INVISIBLE);
                break;
            case 4:
                //切换为可见
                setSwitchVisibility(View.VISIBLE);
                // After the switch is shown again, a type 1 event carrying the same data is posted
                // on to other subscribers.
                EventBus.getDefault().post(new LactationEvent(1, event.data));
                break;
            case 6:
                // The prompt appears only when a paused timer exists on today's date; in every
                // other case the activity closes without saving.
                if (jiShiViewHelp.isPaused() && controller.isToday(startTime)) {
                    showSaveDialog();
                } else {
                    getActivity().finish();
                }
                break;
        }
    }

    private void setSwitchVisibility(int visibility) {
        if (controller.isToday(startTime)) {
            switchTextView.setVisibility(visibility);
        }
    }

    /**
     * 显示记录保存弹框
     */
    private void showSaveDialog() {
        List<MenuItem> menuItems = new ArrayList<>();
        MenuItem itemSave = new MenuItem();
        itemSave.text = getString(R.string.save);
        MenuItem itemGiveUp = new MenuItem();
        itemGiveUp.text = getString(R.string.save_give_up);
        menuItems.add(itemSave);
        menuItems.add(itemGiveUp);
        BottomMenuDialog saveDialog = new BottomMenuDialog(getActivity(), menuItems);
        saveDialog.setItemListener(new BottomMenuDialog.OnItemSelectedListener() {
            @Override
            public void onSelected(int position, String item) {
                // Positions follow the order the items were added: 0 saves, 1 gives up. Saving
                // leaves the activity open, while giving up clears the timer, posts a type 2 event
                // and closes it.
                switch (position) {
                    case 0:
                        jiShiViewHelp.saveRecord();
                        break;
                    case 1:
                        jiShiViewHelp.resetAll();
                        EventBus.getDefault().post(new LactationEvent(2, null));
                        getActivity().finish();
                        break;
                }
            }
        });
        saveDialog.show();
    }

    @Override
    public void onTimeChanged(long timestamp) {
        // Only stores the value; views that are already bound are not refreshed here.
        startTime = timestamp;
    }
}
