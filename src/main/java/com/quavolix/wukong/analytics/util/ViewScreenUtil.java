/*
 * Decides whether a tracked view counts as exposed. checkVisibility takes the view's on-screen
 * rectangle, and isViewVisible tests its visible share against the entity's ratio, the top
 * activity, the fragment's position and the page's age. checkVisibility can then also require the
 * fragment's view to be shown, and passes the result to the callback. Screen size is static state
 * filled by initScreenSize, which must run before any check. isTagMatched and isInvisible are
 * quick checks on a tracked view.
 */
package com.quavolix.wukong.analytics.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.oblatia.app.common.callback.Callback2;
import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.framework.base.FrameworkFragment;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.lifecycle.ActivityStackHolder;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.quavolix.wukong.R;
import com.quavolix.wukong.analytics.BiAgent;
import com.quavolix.wukong.analytics.entity.BiEntity;

public class ViewScreenUtil {
    private static final String TAG = "ViewScreenUtil";
    private static final int TOP_RESERVED_OFFSET_DP = 40;

    private static final String SEEYOU_ACTIVITYNAME = "SeeyouActivity";

    /**
     * Until initScreenSize runs these stay 0. With zero offset and topMargin, the usable height in
     * isViewVisible is then 0, so no view with a non-negative top is counted as visible.
     */
    private static int screenWidth = 0, screenHeight = 0;
    private final static Long minDurationMs = 10 * 1000L;//进入页面10秒内，位于(0,0)的视图不统计

    public static void checkVisibility(BiEntity entity, Callback2 isVisibleCallback) {

        // If the view has been collected, or exposureRatio is negative, the method returns without
        // calling the callback at all.
        View view = entity.viewRef.get();
        if(view == null){
            return;
        }
        float exposeRatio = entity.exposureRatio;

        if (exposeRatio < 0) return;

        boolean isVisible = false;

        Rect viewRect = new Rect();
        isVisible = view.getGlobalVisibleRect(viewRect);

        isVisible = isViewVisible(isVisible, view, viewRect, exposeRatio, entity);

        // When checkFragmentShown is set, a visible result is replaced by whether the fragment's
        // root view is shown. An exception, such as a fragment without a view, leaves the earlier
        // result.
        if (entity.checkFragmentShown && isVisible) {
            try {
                if (entity.fragmentRef != null && entity.fragmentRef.get() != null) {
                    if (entity.fragmentRef.get().getView().isShown()) {
                        isVisible = true;
                    } else {
                        isVisible = false;
                    }
                }
            } catch (Exception e) {
                //do nothing
            }
        }
        if (isVisibleCallback != null) {
            isVisibleCallback.call(isVisible);
        }
    }

    /**
     * Works on the global visible rectangle. The usable height is screenHeight minus the top
     * offset minus entity.topMargin, and only the part of the rectangle above that line counts.
     * Example: screenHeight 1920, no offset and topMargin 100 give 1820. A rect from 1700 to 1900
     * that is 1080 wide, on a 1080x200 view, gives 120*1080/(200*1080) = 0.6, which passes a ratio
     * of 0.5.
     */
    private static boolean isViewVisible(boolean isDrawn, View v, Rect visibleRect, float exposeRatio, BiEntity entity) {
        boolean isVisible = false;

        //只有在view的点在版本范围内才需要计算
        if (visibleRect.top < DeviceUtils.getScreenHeight(AppContext.getContext())) {
            int offset = getTopOffset();
            int viewHeight = v.getHeight(), viewWidth = v.getWidth();

            //非浮层view，统计位置的屏幕高度是屏幕高度-顶部offset
            int theScreenHeight = screenHeight - offset;
            theScreenHeight = theScreenHeight - entity.topMargin;
            if (theScreenHeight > visibleRect.top) {
                int visibleHeight;
                if (visibleRect.bottom > theScreenHeight) { //view 的高部分在可视范围
                    visibleHeight = theScreenHeight - visibleRect.top;
                } else {
                    visibleHeight = visibleRect.bottom - visibleRect.top;
                }

                if (visibleHeight > 0) {
                    // view尺寸必须符合要求
                    boolean exposed = false;
                    exposed = ((visibleHeight * (visibleRect.right - visibleRect.left) * 1.0f) / (viewHeight * viewWidth)) >= exposeRatio;
                    // centerOnly skips the ratio test here; such entities are checked later
                    // against the screen's middle line.
                    if (exposed || entity.centerOnly) {
                        exposed = true;
                    } else {
                        exposed = false;
                    }
                    
                
                    //判断topActivity是否为当前对应的Activity
                    String topActivityName = "";
                    // The entity's activity, or the fragment's host when no activity was stored,
                    // must have the same simple class name as activity 0 in the stack. When
                    // neither is available, this test passes.
                    topActivityName = ActivityStackHolder.getInstance().getStack().getActivityName(0);
                    boolean isSameActivity = true;
                    Activity currentActivity = entity.activityRef.get();
                    if (currentActivity == null && entity.fragmentRef != null && entity.fragmentRef.get() != null) {//如果是fragment注册的时候尝试取一次
                        currentActivity = entity.fragmentRef.get().getActivity();
                    }
                    if (currentActivity != null) {//有可能传进来的context不是acitvity类型的，正常只可能是activity类型的。
                        String currentActivityName = currentActivity.getClass().getSimpleName();
                        isSameActivity = StringUtils.equalsSafe(topActivityName, currentActivityName);
                    }
                
                    //如果有fragment，则判断fragment的左边坐标是不是过大，表示fragment不在view的左边，这时候fragment可能不包含或者不属于key
                    int leftx = 0;
                    // If the fragment's visible rectangle starts more than 80 px from the left
                    // edge, the view is not counted as visible.
                    if (entity.fragmentRef != null && entity.fragmentRef.get() != null) {
                        View fragmentView = entity.fragmentRef.get().getView();
                        Rect fRegionToDraw = new Rect();
                        if (fragmentView != null) {
                            fragmentView.getGlobalVisibleRect(fRegionToDraw);
                            leftx = fRegionToDraw.left;
                        }
                    }
                    int fOffsetAllowMax = 80;
                    isVisible = isDrawn && exposed && isSameActivity && !(leftx > fOffsetAllowMax);
                    // The page start time comes from the fragment's getPageTime, or else the
                    // activity's. With neither, startTime stays -1, so diffTime exceeds 10 s and
                    // the origin check below never rejects the view.
                    Long startTime = -1L;
                    if(entity.fragmentRef != null && entity.fragmentRef.get()!= null && entity.fragmentRef.get() instanceof FrameworkFragment){
                        String timeLongStr = ((FrameworkFragment)entity.fragmentRef.get()).getPageTime();
                        if(!TextUtils.isEmpty(timeLongStr)){
                            startTime = Long.parseLong(timeLongStr);
                        }
                    }
                    if(startTime == -1 && entity.activityRef != null && entity.activityRef.get()!= null && entity.activityRef.get() instanceof FrameworkActivity){
                        String timeLongStr = ((FrameworkActivity)entity.activityRef.get()).getPageTime();
                        if(!TextUtils.isEmpty(timeLongStr)){
                            startTime = Long.parseLong(timeLongStr);
                        }
                    }
                    Long diffTime = System.currentTimeMillis() - startTime ;
                    //视图区域在(0,0)，并且页面加载时间未满10秒，就不统计。
                    if(visibleRect.top == 0 && visibleRect.left == 0 && diffTime < minDurationMs){
                        return false;
                    }

                    // 如果只计算中心曝光
                    if (isVisible && entity.centerOnly) {
                        // Center mode: with screenHeight 1920 the middle is 960, so the rect
                        // passes only when top <= 960 < bottom.
                        int middle = screenHeight / 2;
                        isVisible = middle < visibleRect.bottom && middle >= visibleRect.top;
                    }
                
                    if (BiAgent.getDebug() && isVisible) {
                        int[] location = new int[2];
                        v.getLocationInWindow(location);
                        BiLog.logDebug(TAG, "whmd-bg isVisible viewRect:" + isDrawn + ":" + visibleRect.toString() + "==>:" + entity.debugInfo
                                + "=>screenHeight:" + DeviceUtils.getScreenHeight(AppContext.getContext()) + "value:" + location[0] + ":" + location[1] + " , diff : " +diffTime);
                    }
                }

            }
        }
        return isVisible;
    }

    /**
     * The offset applies only when the top activity's simple name equals SEEYOU_ACTIVITYNAME,
     * ignoring case. Any other activity, or none, gives 0.
     */
    private static int getTopOffset() {
        Activity topActivity = ActivityStackHolder.getInstance().getStack().getTopActivity();
        String currentActivity = topActivity != null ? topActivity.getClass().getSimpleName() : "";
        return getTopOffsetFor(currentActivity);
    }

    private static int getTopOffsetFor(String currentActivity) {
        int offset = 0;
        if (!StringUtils.isBlank(currentActivity) && currentActivity.equalsIgnoreCase(SEEYOU_ACTIVITYNAME)) {
            offset = dpToPx(AppContext.getContext(), TOP_RESERVED_OFFSET_DP);
        }
        return offset;
    }

    /**
     * Rounds to the nearest pixel: 40 dp at density 1.33 is 53.2, plus 0.5 gives 53.7, which is
     * cast to 53.
     */
    private static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * True only when the view's bi_viewkey tag equals the entity view key, ignoring case, and the view
     * is attached. Below API 19, attachment is assumed.
     */
    public static boolean isTagMatched(BiEntity target) {
        boolean isMatched = false;
        View v = target.viewRef.get();
        if(v == null){
            return isMatched;
        }
        Object tag = v.getTag(R.id.bi_viewkey);
        String judgeKey = target.viewKey;
        if (tag != null && tag instanceof String) {
            boolean isAttached = true;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                isAttached = v.isAttachedToWindow();
            }
            if (((String) tag).equalsIgnoreCase(judgeKey) && isAttached) {
                isMatched = true;
            }
        }
        return isMatched;
    }

    /**
     * Returns true when the view has been collected or no part of it is on screen.
     */
    public static boolean isInvisible(BiEntity target){
        View v = target.viewRef.get();
        if(v == null){
            return true;
        }
        Rect visibleRect = new Rect();
        return !v.getGlobalVisibleRect(visibleRect);
    }


    /**
     * Reads the default display size into static fields shared by every check. A null manager
     * leaves the previous values.
     */
    public static void initScreenSize(WindowManager wm) {
        if(wm != null){
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
        }
    }
}
