/*
 * Samples taps and reports where they landed. handleTouch treats a down/up pair within the touch
 * slop as a tap and queues a task through AsyncTaskManager. The first such task reads the remote
 * switch and rate and draws a random number, each only once. When the tap is sampled, the task
 * finds the tapped view, works out its position in the full scrolled content, scales coordinates
 * to a 375-unit screen width and sends a /touch_statics event. viewPath, eventName and detailInfo
 * are shared between the down handler and the task and are reset and read under the instance lock.
 */
package com.oblatia.framework.ui.touchstatics;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.quavolix.wukong.ViewTracker;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.framework.common.AppContext;
import com.oblatia.framework.common.UserInfoProvider;
import com.oblatia.framework.lifecycle.ActivityStackHolder;
import com.oblatia.framework.summer.IStat;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class TouchStaticsManager {
    private static String TAG = "TouchStaticsManager";

    /**
     * Set before the config is fetched; once set, later tasks skip the fetch even when the config
     * was empty or unparsable.
     */
    private boolean hasLoaded = false;
    private int rate = 0;// 分配的命中比例（0-100）
    private boolean hasRate = false;// 后端是否有rate这一字段
    /**
     * Stays false unless the config's status is true, so with hasLoaded set, a missing or broken
     * config stops any further task from being queued.
     */
    private boolean isOpen = false;// 全局开关
    private float downX;
    private float downY;
    private Random random = new Random();
    private long sampleTime = 0l;// 采样时间

    /**
     * The holder class creates the single instance when getInstance first touches it.
     */
    static class SingletonHolder {
        static TouchStaticsManager INSTANCE = new TouchStaticsManager();
    }

    public static TouchStaticsManager getInstance() {
        return TouchStaticsManager.SingletonHolder.INSTANCE;
    }


    public void handleTouch(Activity activity, MotionEvent e) {
        try {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                downX = e.getRawX();
                downY = e.getRawY();
                // The previous tap's path and detail are cleared under the same lock the task uses
                // to read them.
                synchronized (this) {
                    viewPath = "";
                    detailInfo = null;
                }
            } else if (e.getAction() == MotionEvent.ACTION_UP) {
                int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
                // A drag beyond the scaled slop on either axis is not a tap: with a slop of 24 px,
                // moving 10 px across and 30 px down counts as a move.
                boolean isMove = Math.abs(e.getRawX() - downX) > touchSlop ||
                        Math.abs(e.getRawY() - downY) > touchSlop;
                if (!isMove) {
                    if (hasLoaded && !isOpen) { // 配置已拉取且开关关闭，不统计
                        return;
                    }
                    // The event is copied because the framework may reuse the one passed in once
                    // dispatch returns, while the task reads it later.
                    final MotionEvent event = MotionEvent.obtain(e);
                    AsyncTaskManager.addTask(activity, new AsyncTaskManager.TaskCallback() {
                        @Override
                        public Object onExcute() {
                            long t1 = System.currentTimeMillis();
                            Logger2.log(TAG, "handleTouchStatics start");
                            if (!hasLoaded) {
                                hasLoaded = true;
                                String touchStaticsDoor = DoorHelper.getConfig("open_touch_statics", activity);
                                if (StringUtils.isEmpty(touchStaticsDoor)) {
                                    return "";
                                }
                                JSONObject data = null;
                                try {
                                    data = new JSONObject(touchStaticsDoor);
                                } catch (JSONException error) {
                                    error.printStackTrace();
                                }
                                if (data == null) {
                                    return "";
                                }
                                // data.status sets the switch and data.data.rate the hit rate.
                                // optInt gives 0 when rate is missing or not a number, and hasRate
                                // records whether the key exists.
                                isOpen = data.optBoolean("status", false);
                                JSONObject json = data.optJSONObject("data");
                                if (json != null) {
                                    hasRate = json.has("rate");
                                    rate = json.optInt("rate");
                                }

                                sampleTime = UserInfoProvider.getInstance().getSampleTime();
                                // 随机数只在首次拉取配置时生成
                                tempNum = Math.abs(random.nextInt(100));
                            }
                            Logger2.log(TAG, "isOpenTouchStics:${isOpenTouchStics}==>mRate:" + rate);
                            if (!isOpen) {
                                return "";
                            }
                            Logger2.log(TAG, "num:${mTempNum}==>numRate:${mRate}==>hasRate:" + hasRate);
                            // Reduces to hasRate && tempNum >= rate. Without a rate field every tap
                            // is reported. With rate 30, tempNum 0–29 reports, about 30%. Rate 0
                            // reports nothing.
                            if (hasRate && (!hasRate || (tempNum >= rate))) {
                                Logger2.log(TAG, "Touch未命中");
                                Logger2.log(TAG, "handleTouchStatics end :" + (System.currentTimeMillis() - t1));
                                return null;
                            }
                            // Raw coordinates and the screen size all go through toScreenPx, so
                            // they share the same 375-wide units.
                            HashMap map = new HashMap();
                            map.put("screen_x", toScreenPx(event.getRawX()));
                            map.put("screen_y", toScreenPx(event.getRawY()));
                            map.put("screen", toScreenPx((float)DeviceUtils.getScreenWidth(activity)) + "*" + toScreenPx((float)DeviceUtils.getScreenHeight(activity)));
                            map.put("platform", Build.MODEL);
                            float[] position;
                            // Position, path, event name and detail are computed and read in one
                            // locked block, so a concurrent ACTION_DOWN reset cannot clear them
                            // partway.
                            synchronized (TouchStaticsManager.this) {
                                position = computeTouchPosition(activity, event);
                                map.put("precise_x", toScreenPx(position[0]));
                                map.put("precise_y", toScreenPx(position[1]));
                                // 有eventName时上报eventName，否则上报view的路径
                                if (!TextUtils.isEmpty(eventName)) {
                                    map.put("eventName", eventName);
                                } else {
                                    map.put("viewPath", viewPath);
                                }
                                map.put("detailInfo", detailInfo);
                            }

                            // The page name is read when the task runs, from the activity stack
                            // rather than from the activity passed in.
                            map.put("page", ActivityStackHolder.getInstance().getCurrentActivityInfo().getPageName());
                            ProtocolInterpreter.getDefault().create(IStat.class).onEventGa("/touch_statics", map);
                            Logger2.log(TAG, "Touch命中，onEventGa");
                            Logger2.log(TAG, "Touch命中，绝对坐标[" + position[0] + "," + position[1] + "]");
                            Logger2.log(TAG, "Touch命中，viewpath:" + viewPath + " eventName:" + eventName);
                            long t2 = System.currentTimeMillis();
                            Logger2.log(TAG, "handleTouchStatics end :" + (t2 - t1));
                            return null;
                        }

                        @Override
                        public void onFinish(Object object) {

                        }
                    });
                }
            }
        } catch (Exception e2) {

        }
    }

    private int screenWidth = 0;
    /**
     * Scales a pixel coordinate so that the screen width maps to 375. The point's pxToDp value is
     * multiplied by 375 over the width's pxToDp value, then truncated; the width is read once and
     * cached.
     */
    private int toScreenPx(Float px) {
        if (screenWidth == 0) {
            screenWidth = DeviceUtils.getScreenWidth(AppContext.getContext());
        }
        float dpValue = DeviceUtils.pxToDp(AppContext.getContext(), px);
        float dp750ratio = 375f / (DeviceUtils.pxToDp(AppContext.getContext(), screenWidth) * 1f);
        return (int) (dpValue * dp750ratio);
    }

    /**
     * Searches children from last to first, so the view drawn on top wins, and descends into the
     * first group that is hit. Returns the group itself when none of its children is hit. For a
     * RecyclerView it returns the child under the point, or null when there is none.
     */
    private View findTouchedView(View view, MotionEvent e) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View childView = group.getChildAt(i);
                if (isTouchHit(childView, e, false)) {
                    // layout_akeytop is skipped, so the search continues to the views beneath it.
                    if (childView.getId() == R.id.layout_akeytop) {//跳过layout_akeytop
                        continue;
                    }
                    if (childView instanceof RecyclerView) {
                        Rect rect1 = new Rect();
                        childView.getGlobalVisibleRect(rect1);
                        View tempView = ((RecyclerView) childView)
                                .findChildViewUnder(e.getX() - rect1.left, e.getY() - rect1.top);
                        return tempView;
                    } else {
                        if (childView instanceof ViewGroup) {
                            return findTouchedView(childView, e);
                        } else {
                            return childView;
                        }
                    }
                }
            }
        }
        return view;
    }

    /**
     * getTouchables lists touchable descendants, and the last one hit is returned. When none is
     * hit the view itself is returned, which computeTouchPosition compares by identity to fall
     * back to findTouchedView.
     */
    private View findTouchableView(View view, MotionEvent e) {
        ArrayList<View> touchableViews = view.getTouchables();
        for (int i = touchableViews.size() - 1; i >= 0; i--) {
            View childtView = touchableViews.get(i);
            if (isTouchHit(childtView, e, true)) {
                return childtView;
            }
        }
        return view;
    }

    private String viewPath = "";
    private String eventName = "";
    private HashMap<String, Object> detailInfo = null;


    /**
     * Starts from the point's offset inside the hit view's visible rect plus the view's left and
     * top. It then climbs every ViewGroup ancestor, adding each one's left and top and, for lists,
     * their scroll offset, giving the point within the full scrolled content. It writes the shared
     * viewPath, eventName and detailInfo, which is why its caller holds the instance lock.
     */
    private float[] computeTouchPosition(Activity activity, MotionEvent event) {
        float x = 0f;
        float y = 0f;

        viewPath = "";
        eventName = "";
        View decorView = activity.findViewById(android.R.id.content);
        View touchedView = findTouchableView(decorView, event);
        if (touchedView == decorView) {
            touchedView = findTouchedView(decorView, event);
        }
        if (touchedView == null) {
            // No view found yields 0,0 and leaves the path and event name empty.
            return new float[]{0, 0};
        } else {
            Logger2.log(TAG, "Touch命中，命中的view[" + touchedView + "]");
        }

        if ("com.quavolix.calendar.view.CalendarView".equals(touchedView.getClass().getName())) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        //获取view的统计信息
        HashMap<String, Object> map = ViewTracker.buildClickData(5, touchedView, null);

        // When buildClickData returns null, viewPath and eventName stay empty and detailInfo keeps
        // whatever ACTION_DOWN left.
        if (map != null) {
            detailInfo = (HashMap) map.get("detailInfo");
            viewPath = (String) map.get("viewPath");
            eventName = (String) map.get("eventName");
        }

        Rect rect = new Rect();
        touchedView.getGlobalVisibleRect(rect);
        y = event.getRawY() - rect.top + touchedView.getTop() + 0f;
        x = event.getRawX() - rect.left + touchedView.getLeft() + 0f;
        View parentView;
        while (touchedView.getParent() != null && touchedView.getParent() instanceof ViewGroup) {
            parentView = ((View) touchedView.getParent());
            touchedView = parentView;
            if (touchedView instanceof AbsListView) {
                AbsListView listView = (AbsListView) touchedView;
                View childView = listView.getChildAt(0);
                if (childView != null) {
                    int firstVisibleItemPosition = listView.getFirstVisiblePosition();
                    // Estimated from the first visible child, assuming equal rows. For example,
                    // first visible 5, height 100, top -30 adds 30 + 5*100 = 530.
                    y += -childView.getTop();
                    if (firstVisibleItemPosition > 0) {
                        y += firstVisibleItemPosition * childView.getHeight();
                    }
                }
            } else if (touchedView instanceof RecyclerView) {
                RecyclerView listView = (RecyclerView) touchedView;
                // The exact manager's summed heights replace the RecyclerView's own vertical
                // offset; the horizontal offset comes from the RecyclerView either way.
                if (((RecyclerView) touchedView).getLayoutManager() instanceof ExactLinearLayoutManager) {
                    x += listView.computeHorizontalScrollOffset();
                    y += ((ExactLinearLayoutManager) ((RecyclerView) touchedView).getLayoutManager()).getExactScrollOffset();
                } else {
                    x += listView.computeHorizontalScrollOffset();
                    y += listView.computeVerticalScrollOffset();
                }
            }
            //日历
            if ("com.quavolix.calendar.view.calendar.CalendarPanelScrollerView".equals(touchedView.getClass().getName())) {
                // Reads the private int mMinScrollY from that calendar panel class by reflection
                // and subtracts it, using 0 if it is absent or unreadable. Only fields declared on
                // that exact class are searched.
                int mMinScrollY = 0;
                try {
                    Field[] declaredFields = touchedView.getClass().getDeclaredFields();
                    for (Field declaredField : declaredFields) {
                        declaredField.setAccessible(true);
                        if (declaredField.getName().equals("mMinScrollY")) {
                            mMinScrollY = declaredField.getInt(touchedView);
                            break;
                        }
                    }
                } catch (Exception e) {

                }
                y -= mMinScrollY;
            }
            // Adding this ancestor's left and top moves the point into the next parent's
            // coordinates.
            x += touchedView.getLeft();
            y += touchedView.getTop();
        }


        return new float[]{x, y};
    }

    /**
     * A view counts only if it is visible and shown; with findTouchable it must also yield
     * touchables. The hit test checks the raw point, truncated to int, against the global visible
     * rect, and the calendar view class is handed to isCalendarTouched.
     */
    private boolean isTouchHit(View view, MotionEvent e, boolean findTouchable) {
        if (view == null || view.getVisibility() != View.VISIBLE || !view.isShown()) {
            return false;
        }
        if (findTouchable) {
            if (view.getTouchables() == null || view.getTouchables().size() == 0) {
                return false;
            }

        }
        if (TextUtils.equals(view.getClass().getName(), "com.quavolix.calendar.view.CalendarView")) {
            return isCalendarTouched(view, e);
        } else {
            Rect rect = new Rect();
            return view.getGlobalVisibleRect(rect) && rect.contains((int) e.getRawX(), (int) e.getRawY());
        }

    }

    /**
     * Reads isCloseState from the view's grandparent by reflection. In that state only the top
     * band of mCellSpaceHeight pixels counts, at any x: a top of 400 and a height of 120 accept
     * raw y from 400 to 520. Any failure, such as a missing parent, returns false.
     */
    private boolean isCalendarTouched(View view, MotionEvent e) {
        try {
            boolean isCloseState = false;
            for (Field declaredField : view.getParent().getParent().getClass().getDeclaredFields()) {
                declaredField.setAccessible(true);
                if (declaredField.getName().equals("isCloseState")) {
                    isCloseState = declaredField.getBoolean(view.getParent().getParent());
                    break;
                }
            }
            Rect rect = new Rect();
            if (isCloseState) {
                float mCellSpaceHeight = 0;
                for (Field field : view.getClass().getDeclaredFields()) {
                    field.setAccessible(true);
                    if (field.getName().equals("mCellSpaceHeight")) {
                        mCellSpaceHeight = field.getFloat(view);
                        break;
                    }
                }
                view.getGlobalVisibleRect(rect);
                return rect.top <= (int) e.getRawY() && mCellSpaceHeight + rect.top >= (int) e.getRawY();
            } else {
                return view.getGlobalVisibleRect(rect) && rect.contains((int) e.getRawX(), (int) e.getRawY());
            }
        } catch (Exception e2) {
            return false;
        }
    }


    /**
     * Drawn once, from 0 to 99, on the first config fetch and reused for every later tap, so all
     * taps for the life of this instance are either reported or skipped together.
     */
    private int tempNum = 0;
}
