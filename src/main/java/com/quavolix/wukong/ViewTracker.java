/*
 * Builds and sends automatic click and exposure analytics records for Android views. It reads tags
 * that other code has attached to views and walks up the view hierarchy. For a click, reportClick
 * calls buildClickData, which creates a fresh ViewTracker and runs findTraceData once to pick up
 * trace tags from ancestors. It then climbs the parents to compose a view path and list index,
 * gathers text and geometry through buildViewInfo, and passes everything to buildEventMap and
 * logEvent. The finished record goes to the stats endpoint, or through UriRouter with a screenshot
 * while TraceStateManager reports a suspended state, and the two reportExposure methods build
 * exposure records only from tags already stored on the view.
 */
package com.quavolix.wukong;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavolix.anna.plugin.AntiAnna;
import com.quavolix.wukong.analytics.listener.ClickListener;
import com.quavolix.wukong.analytics.util.BiLog;
import com.quavolix.wukong.analytics.util.BiUtil;
import com.quavolix.wukong.model.BindingEventItem;
import com.oblatia.dilutions.UriRouter;
import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.summer.IStat;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.util.AppUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.LoaderZoomView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@AntiAnna
public class ViewTracker {

    /**
     * Screen width in pixels, read lazily by scaleToDesignWidth; zero means it has not been read
     * yet.
     */
    private int screenWidth;
    /**
     * Scratch list for collectTexts; buildViewInfo clears it before and after each use, so it
     * holds nothing between calls.
     */
    private List<String> textList;
    /**
     * Detail map picked up by findTraceData from the view or an ancestor; buildClickData creates
     * it if it is still null, fills it with text and view info, and sends it as detailInfo.
     */
    public HashMap<String, Object> traceDataMap;
    /**
     * Value of a trace_data tag, kept only when the tagged ancestor is about the same size as the
     * clicked view; buildEventMap uses it as eventName, and buildViewInfo skips a TextView's own
     * text while it is set.
     */
    public String traceData;
    /**
     * Set once findTraceData sees a non-blank trace_data tag on the view or an ancestor.
     */
    public boolean traceFound;
    /**
     * Set at the start of the first findTraceData call, so later calls return the cached
     * traceFound without walking again.
     */
    private boolean traceSearched;

    /**
     * buildClickData creates one tracker per click, so these search results never carry over
     * between events.
     */
    public ViewTracker() {
        this.screenWidth = 0;
        this.textList = new ArrayList<>();

        this.traceDataMap = null;
        this.traceData = null;
        this.traceFound = false;
        this.traceSearched = false;
    }

    /**
     * Forwards to the View overload with the first View found among the arguments; if none of them
     * is a View, nothing is reported.
     */
    public static void reportClick(int eventType, Object[] args, HashMap<String, Object> hashMap) {
        for (Object obj : args) {
            if (obj instanceof View) {
                reportClick(eventType, (View) obj, hashMap);
                return;
            }
        }
    }

    // Converts a pixel value to dp, scaled to a 375dp wide design
    private int scaleToDesignWidth(Float value) {
        if (this.screenWidth == 0) {
            this.screenWidth = DeviceUtils.getScreenWidth(AppContext.getContext());
        }
        // The value is converted to dp and multiplied by 375 over the screen width in dp. If the
        // screen converts to 360 dp and the value to 120 dp, the result is 120 * 375 / 360 = 125,
        // truncated to an int.
        return (int) (DeviceUtils.pxToDp(AppContext.getContext(), value.floatValue())
                * (375.0f / (DeviceUtils.pxToDp(AppContext.getContext(), this.screenWidth) * 1.0f)));
    }

    /**
     * Returns geometry plus one type-specific attribute for the view, and merges the caller's
     * entries last so they override keys with the same name; a null view yields an empty map.
     * buildClickData sets collectGroupText only when it found no text of its own.
     */
    public HashMap<String, Object> buildViewInfo(View view, HashMap<String, Object> hashMap, boolean collectGroupText) {
        HashMap<String, Object> info = new HashMap<>();
        if (view != null) {
            // Each of x, y, width and height is scaled separately and joined as
            // "x-y-width-height"; x and y come from getX/getY, so they are relative to the parent.
            info.put("frame", scaleToDesignWidth(Float.valueOf(view.getX())) + "-"
                    + scaleToDesignWidth(Float.valueOf(view.getY())) + "-"
                    + scaleToDesignWidth(Float.valueOf(view.getWidth() * 1.0f)) + "-"
                    + scaleToDesignWidth(Float.valueOf(view.getHeight() * 1.0f)));
            // The branches are exclusive and checked in order. CheckBox is a TextView subclass, so
            // a visible CheckBox takes this branch and reports text; only a non-visible one
            // reaches the ischecked branch. An invisible TextView also falls through to the later
            // checks.
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                if (StringUtils.isEmpty(this.traceData)) {
                    info.put("text", ((TextView) view).getText().toString());
                }
            } else if (view instanceof LoaderImageView) {
                info.put("imageSource", ((LoaderImageView) view).getImageUrl());
            } else if (view instanceof LoaderZoomView) {
                info.put("imageSource", ((LoaderZoomView) view).getImageUrl());
            } else if (view instanceof GridView) {
                info.put("numColumns", ((GridView) view).getNumColumns());
            } else if (view instanceof CheckBox) {
                info.put("ischecked", ((CheckBox) view).isChecked());
            } else if (view instanceof ViewGroup && collectGroupText && (this.traceDataMap == null || this.traceDataMap.size() == 0)) {
                this.textList.clear();
                collectTexts((ViewGroup) view);
                String text = longestText();
                if (!StringUtils.isEmpty(text)) {
                    info.put("text", text);
                }
                // Cleared again so the next call starts from an empty list.
                this.textList.clear();
            }
            if (hashMap != null) {
                info.putAll(hashMap);
            }
        }
        return info;
    }

    /**
     * Adds the text of each visible direct-child TextView and recurses into child groups through
     * collectTextsDeep, skipping empty strings and duplicates, so textList keeps first-seen order.
     * Only TextViews are checked for visibility; a hidden ViewGroup is still searched.
     */
    private void collectTexts(ViewGroup viewGroup) {
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childAt = viewGroup.getChildAt(i);
                if ((childAt instanceof TextView) && childAt.getVisibility() == View.VISIBLE) {
                    String text = ((TextView) childAt).getText().toString();
                    if (!StringUtils.isEmpty(text) && !this.textList.contains(text)) {
                        this.textList.add(text);
                    }
                } else if (childAt instanceof ViewGroup) {
                    collectTextsDeep((ViewGroup) childAt);
                }
            }
        }
    }

    /**
     * Recursive step with the same rules as collectTexts; depth is bounded only by the hierarchy.
     */
    private void collectTextsDeep(ViewGroup viewGroup) {
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childAt = viewGroup.getChildAt(i);
                if ((childAt instanceof TextView) && childAt.getVisibility() == View.VISIBLE) {
                    String text = ((TextView) childAt).getText().toString();
                    if (!StringUtils.isEmpty(text) && !this.textList.contains(text)) {
                        this.textList.add(text);
                    }
                } else if (childAt instanceof ViewGroup) {
                    collectTextsDeep((ViewGroup) childAt);
                }
            }
        }
    }

    /**
     * Returns the first of the longest strings, or "" when textList is empty. The else branch
     * keeps the current best: for ["ab", "abcd", "wxyz"], lengths 2 and 4 raise the maximum,
     * "wxyz" ties at 4 and is replaced by "abcd", so "abcd" is returned.
     */
    private String longestText() {
        String longest = "";
        if (this.textList.size() > 0) {
            int maxLength = 0;
            for (String text : this.textList) {
                int length = text.length();
                if (length > maxLength) {
                    maxLength = length;
                } else {
                    text = longest;
                }
                longest = text;
            }
        }
        return longest;
    }

    /**
     * Replaces a null map with an empty one so callers always get a non-null map, logs it, and
     * returns the same instance.
     */
    public HashMap<String, Object> logEvent(HashMap<String, Object> hashMap) {
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        BiLog.logInfo("无痕埋点", "无痕埋点数据", hashMap);
        return hashMap;
    }

    /**
     * Reports one exposure for a view that already carries trace_data_map and trace_data tags.
     * viewGroup is only used to look up the position when no trace_data_pos tag is set. Nothing
     * happens unless TraceStateManager.exposureEnabled is true.
     */
    public static void reportExposure(View view, ViewGroup viewGroup) {
        if (view != null && TraceStateManager.exposureEnabled) {
            long currentTimeMillis = System.currentTimeMillis();
            String pageName = BiUtil.getPageName(view);
            List<String> excludedNames = TraceStateManager.getInstance().getExcludedNames();
            // The exposure proceeds only when this list is null or contains the view's page name.
            if (excludedNames == null || excludedNames.contains(pageName)) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("pageName", pageName);
                Object tag = view.getTag(R.id.trace_data_map);
                if (tag != null) {
                    HashMap detailInfo = (HashMap) tag;
                    Object viewPath = view.getTag(R.id.trace_data);
                    if (viewPath != null && detailInfo != null) {
                        hashMap.put("detailInfo", detailInfo);
                        hashMap.put("viewPath", viewPath);
                        Object position = view.getTag(R.id.trace_data_pos);
                        if (position != null) {
                            hashMap.put("position", position);
                        }
                        TraceInterceptor interceptor = TraceStateManager.getInstance().getInterceptor();
                        // An interceptor returning true vetoes the report; with no interceptor the
                        // report continues.
                        if ((interceptor == null || !interceptor.intercept(pageName, view, hashMap)) && hashMap != null) {
                            Rect rect = new Rect();
                            view.getGlobalVisibleRect(rect);
                            int screenHeight = DeviceUtils.getScreenHeight(AppContext.getContext());
                            // Only views whose visible top edge lies strictly between 0 and the
                            // screen height are reported, so a view whose visible part starts at y
                            // = 0 is skipped.
                            if (rect.top > 0 && rect.top < screenHeight) {
                                BiLog.logInfo("无痕埋点", "无痕曝光数据分析上报;", pageName, ",内容:", hashMap,
                                        "耗时:" + (System.currentTimeMillis() - currentTimeMillis));
                                try {
                                    Object posTag = view.getTag(R.id.trace_data_pos);
                                    // An explicit trace_data_pos tag wins, and -1 means fall back
                                    // to the container's own lookup. A tag that is not an Integer
                                    // throws here, and the catch drops the report.
                                    int listIndex = (Integer) (posTag == null ? Integer.valueOf(-1) : posTag);
                                    if (listIndex == -1) {
                                        // For a container of any other type, listIndex stays -1
                                        // and is still sent.
                                        if (viewGroup instanceof ListView) {
                                            listIndex = ((ListView) viewGroup).getPositionForView(view);
                                        } else if (viewGroup instanceof GridView) {
                                            listIndex = ((GridView) viewGroup).getPositionForView(view);
                                        } else if (viewGroup instanceof RecyclerView) {
                                            listIndex = ((RecyclerView) viewGroup).getChildAdapterPosition(view);
                                        }
                                    }
                                    hashMap.put("listIndex", String.valueOf(listIndex));
                                    BiLog.logInfo("无痕埋点", "无痕曝光数据分析上报;", hashMap);
                                    // Any exception in this block is swallowed, so a failure sends
                                    // nothing and raises nothing.
                                    ProtocolInterpreter.getDefault().create(IStat.class).onEventGa("/whmd-bg", hashMap);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Looks up the nearest ancestor carrying trace data, at most 25 levels up
    public boolean findTraceData(View view) {
        // Stays false if the walk throws, for example when a trace_data tag is not a String and
        // the cast fails.
        boolean found = false;
        try {
            // Only the first call on a tracker walks; later calls skip to returning the cached
            // traceFound.
            if (!this.traceFound && !this.traceSearched) {
                this.traceSearched = true;
                int depth = 0;
                // Starts at the view itself and climbs while the parent is a View, stopping before
                // the content root and after at most 26 levels (depth 0 through 25 pass the
                // check).
                for (View current = view; current.getParent() instanceof View
                        && current.getId() != android.R.id.content
                        && depth <= 25; current = (View) current.getParent()) {
                    depth++;
                    Object tag = current.getTag(R.id.trace_data_map);
                    String str = (String) current.getTag(R.id.trace_data);
                    if (tag != null) {
                        // Overwritten at each level that has a map, so the map kept comes from the
                        // highest level reached before the walk ends.
                        this.traceDataMap = (HashMap) tag;
                    }
                    if (!StringUtils.isBlank(str)) {
                        // The trace_data value becomes the event name only when the tagged
                        // ancestor is barely larger than the view. A 100x50 view under a 105x52
                        // ancestor gives 150 - 157 = -7 > -10 and is kept; under a 120x60 ancestor
                        // it gives -30 and is dropped. In both cases traceFound becomes true.
                        if ((view.getWidth() + view.getHeight()) - (current.getWidth() + current.getHeight()) > -10) {
                            this.traceData = str;
                        }
                        this.traceFound = true;
                        return true;
                    }
                }
            }
            found = this.traceFound;
        } catch (Exception e) {
        }
        return found;
    }

    /**
     * Returns the trace_data_pos tag, or -1 when it is absent; a non-Integer tag throws
     * ClassCastException.
     */
    public int getPosition(View view) {
        Object tag = view.getTag(R.id.trace_data_pos);
        if (tag == null) {
            tag = Integer.valueOf(-1);
        }
        return ((Integer) tag).intValue();
    }

    /**
     * While suspended, every non-null view is tracked regardless of the auto-track switch or the
     * view's own opt-out. Otherwise the switch must be on and the trace_isneed tag must not be
     * false. buildClickData sets that tag to false for views on untracked pages, so later clicks
     * there stop here.
     */
    private static boolean shouldTrack(View view) {
        if (view == null) {
            return false;
        }
        if (!TraceStateManager.getInstance().isSuspended()) {
            if (!TraceDoorReader.getInstance().isAutoTrackEnabled()) {
                return false;
            }
            Object tag = view.getTag(R.id.trace_isneed);
            if (tag != null && !((Boolean) tag).booleanValue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * When buildClickData returns null (untracked view or page), the method ends without calling
     * the stored click listener.
     */
    public static void reportClick(int eventType, View view, HashMap<String, Object> params) {
        HashMap<String, Object> data = buildClickData(eventType, view, params);
        if (null != data) {
            // Listener stored on the view under current_click_listener; a tag of any other type is
            // ignored.
            Object tag = view.getTag(R.id.current_click_listener);
            ClickListener clickListener = null;
            if (tag != null) {
                if (tag instanceof ClickListener) {
                    clickListener = (ClickListener) tag;
                }
            }
            if (TraceStateManager.getInstance().isSuspended()) {
                try {
                    // The drawing cache is enabled only long enough to copy it into a new bitmap.
                    // Failures such as a null cache are swallowed, and the router dispatch still
                    // happens.
                    view.setDrawingCacheEnabled(true);
                    TraceStateManager.getInstance().setScreenshot(Bitmap.createBitmap(view.getDrawingCache()));
                    view.setDrawingCacheEnabled(false);
                } catch (Exception e) {
                }
                UriRouter.getInstance().dispatch("wukong", "syncpage", data);
            } else {
                // Outside the suspended state, click data goes to the stats endpoint instead of
                // the router; the listener runs after either path.
                ProtocolInterpreter.getDefault().create(IStat.class).onEventGa("/whmd", data);
                BiLog.logInfo("无痕埋点", "无痕数据上报:" + data.get("eventName"));
            }
            if (clickListener != null) {
                clickListener.onClick(eventType);
            }
        }
    }

    // Walks up from the clicked view to build its view path and list position
    public static HashMap<String, Object> buildClickData(int eventType, View view, HashMap<String, Object> params) {
        if (!shouldTrack(view)) {
            return null;
        }
        // findTraceData runs once here on the clicked view. Every later findTraceData(current)
        // call in the loop returns this cached traceFound because traceSearched is already set.
        ViewTracker viewTracker = new ViewTracker();
        String pageName = BiUtil.getPageName(view);
        viewTracker.findTraceData(view);
        // Comes from trace_data_pos; when it is -1, the listIndex computed in the loop is sent
        // instead.
        int position = viewTracker.getPosition(view);
        long currentTimeMillis = System.currentTimeMillis();
        String eventTypeStr = String.valueOf(eventType);
        String fragmentPath = "";
        String listIndex = "";
        boolean inList = false;
        View itemView = null;
        String viewPath = "";
        boolean isItemSelf = false;
        // Each level prepends its own segment, so the path reads from the outermost level down to
        // the clicked view, e.g. "ContentView/LinearLayout[0]/TextView[1]". The loop ends at the
        // content root, at the first list-like parent, or when a parent is not a View.
        for (View current = view; current.getParent() instanceof View; current = (View) current.getParent()) {
            if (!viewPath.equals("")) {
                viewPath = "/" + viewPath;
            }
            if (current.getId() == android.R.id.content) {
                viewPath = "ContentView" + viewPath;
                break;
            }
            int index = 0;
            String simpleName = current.getClass().getSimpleName();
            // GridView is tested before AdapterView because a GridView is also an AdapterView;
            // only this branch builds a column-row index.
            if (current.getParent() instanceof GridView) {
                // Marks a click on the list item itself rather than on something inside it; the
                // final path then becomes just the view's class name.
                if (current == view) {
                    isItemSelf = true;
                }
                // itemView is the level directly under the list, set once; a known trace_data_pos
                // only adds an update of position.
                if (itemView == null) {
                    int pos = viewTracker.getPosition(view);
                    if (pos != -1) {
                        itemView = current;
                        position = pos;
                    } else {
                        itemView = current;
                    }
                }
                inList = true;
                // True only when the first search found trace_data but no detail map; the
                // accumulated index is then reset.
                if (viewTracker.traceDataMap == null && viewTracker.findTraceData(current)) {
                    listIndex = null;
                }
                if (viewTracker.traceDataMap == null) {
                    GridView gridView = (GridView) current.getParent();
                    int positionForView = gridView.getPositionForView(current);
                    if (!StringUtils.isEmpty(listIndex)) {
                        listIndex = listIndex + ",";
                    }
                    int numColumns = gridView.getNumColumns();
                    if (numColumns > 0) {
                        // With 3 columns, position 5 gives 5 % 3 = 2, row (5/3 + 1) - 1 = 1 and
                        // prefix 5/3 - 1 = 0, so "0-1". Position 6 gives row 6/3 - 1 = 1 and
                        // prefix 3 - 1 = 2, so "2-1". The result replaces listIndex rather than
                        // appending to it.
                        int row = (positionForView % numColumns == 0 ? positionForView / numColumns
                                : positionForView / numColumns + 1) - 1;
                        listIndex = (positionForView % numColumns == 0 ? numColumns - 1 : positionForView / numColumns - 1)
                                + "-" + row;
                    } else {
                        listIndex = listIndex + positionForView;
                    }
                    // An index of -1 drops the "[n]" suffix from this segment, since the position
                    // travels in listIndex.
                    index = -1;
                    inList = true;
                } else if (StringUtils.isBlank(listIndex)) {
                    index = ((GridView) current.getParent()).getPositionForView(current);
                    listIndex = String.valueOf(index);
                    inList = true;
                }
            } else if (current.getParent() instanceof AdapterView) {
                if (current == view) {
                    isItemSelf = true;
                }
                inList = true;
                if (itemView == null) {
                    int pos = viewTracker.getPosition(view);
                    if (pos != -1) {
                        itemView = current;
                        position = pos;
                    } else {
                        itemView = current;
                    }
                }
                if (viewTracker.traceDataMap == null && viewTracker.findTraceData(current)) {
                    listIndex = null;
                }
                if (viewTracker.traceDataMap == null) {
                    int positionForView = ((AdapterView<?>) current.getParent()).getPositionForView(current);
                    if (!StringUtils.isEmpty(listIndex)) {
                        listIndex = listIndex + ",";
                    }
                    listIndex = listIndex + positionForView;
                    index = -1;
                    inList = true;
                } else if (StringUtils.isBlank(listIndex)) {
                    index = ((AdapterView<?>) current.getParent()).getPositionForView(current);
                    listIndex = String.valueOf(index);
                    inList = true;
                }
            } else if (current.getParent() instanceof RecyclerView) {
                if (current == view) {
                    isItemSelf = true;
                }
                if (itemView == null) {
                    int pos = viewTracker.getPosition(view);
                    if (pos != -1) {
                        itemView = current;
                        position = pos;
                    } else {
                        itemView = current;
                    }
                }
                inList = true;
                if (viewTracker.traceDataMap == null && viewTracker.findTraceData(current)) {
                    listIndex = null;
                }
                if (viewTracker.traceDataMap == null) {
                    int adapterPosition = ((RecyclerView) current.getParent()).getChildAdapterPosition(current);
                    if (!StringUtils.isEmpty(listIndex)) {
                        listIndex = listIndex + ",";
                    }
                    listIndex = listIndex + adapterPosition;
                    index = -1;
                    inList = true;
                } else if (StringUtils.isBlank(listIndex)) {
                    index = ((RecyclerView) current.getParent()).getChildAdapterPosition(current);
                    listIndex = String.valueOf(index);
                    inList = true;
                }
            } else if (current.getParent() instanceof ViewPager) {
                ViewPager viewPager = (ViewPager) current.getParent();
                PagerAdapter adapter = viewPager.getAdapter();
                int currentItem = viewPager.getCurrentItem();
                boolean fragmentAdapter = adapter instanceof FragmentPagerAdapter
                        || adapter instanceof FragmentStatePagerAdapter;
                Fragment currentFragment = null;
                boolean failed = false;
                try {
                    if (adapter instanceof FragmentPagerAdapter) {
                        FragmentPagerAdapter pagerAdapter = (FragmentPagerAdapter) adapter;
                        index = -1;
                        currentFragment = pagerAdapter.getItem(currentItem);
                        boolean matched = false;
                        // Counts pages whose fragment has the same class as the current one, up to
                        // and including the current fragment, starting from -1. Pages [A, B, A]
                        // with current item 2 give 0 at page 0 and 1 at page 2, so the segment is
                        // "A[1]". If getItem never returns the same instance as currentFragment,
                        // no match occurs and the current item number is used.
                        for (int i = 0; i < adapter.getCount(); i++) {
                            if (pagerAdapter.getItem(i).getClass() == currentFragment.getClass()) {
                                index++;
                            }
                            if (pagerAdapter.getItem(i) == currentFragment) {
                                matched = true;
                                break;
                            }
                        }
                        if (!matched) {
                            index = currentItem;
                        }
                    } else if (adapter instanceof FragmentStatePagerAdapter) {
                        FragmentStatePagerAdapter statePagerAdapter = (FragmentStatePagerAdapter) adapter;
                        index = -1;
                        currentFragment = statePagerAdapter.getItem(currentItem);
                        // The scan is capped at the first 20 pages, so a current page beyond that
                        // is never matched and falls back to currentItem.
                        int limit = adapter.getCount() < 20 ? adapter.getCount() : 20;
                        boolean matched = false;
                        for (int i = 0; i < limit; i++) {
                            if (statePagerAdapter.getItem(i).getClass() == currentFragment.getClass()) {
                                index++;
                            }
                            if (statePagerAdapter.getItem(i) == currentFragment) {
                                matched = true;
                                break;
                            }
                        }
                        if (!matched) {
                            index = currentItem;
                        }
                    } else {
                        index = currentItem;
                    }
                } catch (Exception e) {
                    index = currentItem;
                    failed = true;
                }
                if (failed) {
                    simpleName = viewPager.getClass().getSimpleName();
                } else if (fragmentAdapter) {
                    try {
                        simpleName = currentFragment.getClass().getSimpleName();
                        fragmentPath = "[" + simpleName + "]" + fragmentPath;
                    } catch (Exception e) {
                        simpleName = viewPager.getClass().getSimpleName();
                    }
                }
            } else if (current.getParent() instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) current.getParent();
                Object infoTag = current.getTag(R.id.trace_info);
                if (infoTag == null) {
                    Object listTag = viewGroup.getTag(R.id.trace_info_list);
                    HashMap<String, Object> infoMap;
                    if (listTag == null) {
                        infoMap = new HashMap<>();
                    } else {
                        infoMap = (HashMap) listTag;
                    }
                    index = -1;
                    int i = 0;
                    while (true) {
                        // Reached only if current is not found among the parent's children; index
                        // is then 0.
                        if (i >= viewGroup.getChildCount()) {
                            index = 0;
                            break;
                        }
                        if (viewGroup.getChildAt(i).getClass() == current.getClass()) {
                            index++;
                        }
                        if (viewGroup.getChildAt(i) == current) {
                            break;
                        }
                        i++;
                    }
                    current.setTag(R.id.trace_info, Integer.valueOf(index));
                    String extra = "";
                    // The parent keeps a map from class and index to a suffix. The first child
                    // computed for a key gets "". Each later computation that hits the same key
                    // adds one more "+", so a second class X child at index 0 becomes "X[0+]" and
                    // a third "X[0++]".
                    if (infoMap.containsKey(current.getClass() + "_" + index)) {
                        extra = (String) infoMap.get(current.getClass() + "_" + index) + "+";
                        infoMap.put(current.getClass() + "_" + index, extra);
                    } else {
                        infoMap.put(current.getClass() + "_" + index, "");
                    }
                    current.setTag(R.id.trace_info_extra, extra);
                    viewGroup.setTag(R.id.trace_info_list, infoMap);
                } else if (infoTag instanceof Integer) {
                    index = (Integer) infoTag;
                }
            }
            String extraTag;
            if (current.getTag(R.id.trace_info_extra) != null) {
                extraTag = (String) current.getTag(R.id.trace_info_extra);
            } else {
                extraTag = "";
            }
            // Segments whose index is -1 carry no bracket.
            if (index != -1) {
                viewPath = simpleName + "[" + index + extraTag + "]" + viewPath;
            } else {
                viewPath = simpleName + viewPath;
            }
            // Stopping at the first list container keeps the path relative to the list item, so it
            // is the same for every row.
            if (isItemSelf || inList) {
                break;
            }
        }
        String text;
        // A click on a list item itself is identified only by the view's fully qualified class
        // name.
        if (isItemSelf) {
            viewPath = view.getClass().getName();
            text = null;
        } else if (itemView != null) {
            // Inside a list item, the path is prefixed with the item's fully qualified class name
            // and a dash.
            String name = itemView.getClass().getName();
            text = view instanceof TextView && view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
            viewPath = name + "-" + viewPath;
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text = ((TextView) view).getText().toString();
        } else {
            text = null;
        }
        // List clicks without text fall back to a prominent TextView inside the clicked group.
        if (inList && text == null && view instanceof ViewGroup) {
            ArrayList<TextView> textViews = new ArrayList<>();
            viewTracker.findLargestTextView((ViewGroup) view, view.getWidth(), textViews);
            if (textViews.size() > 0) {
                TextView textView = textViews.get(0);
                textViews.clear();
                text = textView.getText().toString();
            }
        }
        if (viewTracker.traceDataMap == null) {
            viewTracker.traceDataMap = new HashMap<>();
        }
        if (!StringUtils.isBlank(text)) {
            viewTracker.traceDataMap.put("text", text);
        }
        // buildViewInfo is asked to scrape group text only when no text was found. Its entries,
        // including the caller's params, override keys with the same name in the detail map.
        viewTracker.traceDataMap.putAll(viewTracker.buildViewInfo(view, params, StringUtils.isBlank(text)));
        Object identifier = view.getTag(R.id.trace_data);
        if (identifier != null) {
            viewTracker.traceDataMap.put("identifier", identifier);
        }
        BiLog.logInfo("无痕埋点", viewPath + ";" + pageName + ";" + eventTypeStr);
        String eventId = null;
        // A configured binding supplies the event ID. Without one, the click is dropped unless
        // suspended or the whole page is tracked, and the view is marked so that shouldTrack
        // rejects it next time.
        BindingEventItem bindingEvent = TraceDoorReader.getInstance().findBindingEvent(pageName, viewPath, eventTypeStr);
        if (bindingEvent == null) {
            if (!TraceStateManager.getInstance().isSuspended() && !TraceDoorReader.getInstance().isPageTracked(pageName)) {
                view.setTag(R.id.trace_isneed, Boolean.valueOf(false));
                return null;
            }
        } else {
            eventId = bindingEvent.getEventID();
        }
        HashMap<String, Object> result = viewTracker.buildEventMap(eventTypeStr, eventId, viewPath, viewTracker.traceData,
                pageName, viewTracker.traceDataMap, position != -1 ? String.valueOf(position) : listIndex);
        BiLog.logInfo("无痕埋点", "无痕数据获取数据;耗时:" + (System.currentTimeMillis() - currentTimeMillis));
        return result;
    }

    /**
     * Returns true and leaves exactly one TextView in arrayList when a visible TextView is wider
     * than 80% of parentWidth or has more than 8 characters. Otherwise it returns false, leaving
     * the widest visible TextView seen, if any. With parentWidth 400, a TextView 330 wide gives
     * 0.825 and ends the search. With parentWidth 0, the float division gives infinity for any
     * nonzero width.
     */
    public boolean findLargestTextView(ViewGroup viewGroup, int parentWidth, ArrayList<TextView> arrayList) {
        if (viewGroup != null) {
            if (arrayList == null) {
                // A null list is replaced locally, so the caller receives no result in that case.
                arrayList = new ArrayList<>();
            }
            int childCount = viewGroup.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View childAt = viewGroup.getChildAt(index);
                // Hidden children, and everything under hidden groups, are skipped.
                if (childAt.getVisibility() == View.VISIBLE) {
                    if (childAt instanceof TextView) {
                        TextView textView = (TextView) childAt;
                        float width = (float) textView.getWidth();
                        String text = textView.getText().toString();
                        if (text != null && (width / parentWidth > 0.8f || text.length() > 8)) {
                            arrayList.clear();
                            arrayList.add(textView);
                            return true;
                        }
                        if (arrayList.size() > 0) {
                            TextView largest = arrayList.get(0);
                            if (textView.getWidth() > largest.getWidth()) {
                                arrayList.clear();
                                arrayList.add(textView);
                            }
                        } else {
                            arrayList.add(textView);
                        }
                    } else if (childAt instanceof ViewGroup && findLargestTextView((ViewGroup) childAt, parentWidth, arrayList)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private HashMap<String, Object> buildEventMap(String eventType, String eventId, String viewPath, String eventName,
            String pageName, HashMap<String, Object> detailInfo, String listIndex) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("eventType", eventType);
        // Without an event ID, the record names the event by traceData when present, else by view
        // path. With an ID, the name or path is added only while suspended, and eventID is always
        // added.
        if (StringUtils.isEmpty(eventId)) {
            if (!TextUtils.isEmpty(eventName)) {
                hashMap.put("eventName", eventName);
            } else {
                hashMap.put("viewPath", viewPath);
            }
        } else {
            if (TraceStateManager.getInstance().isSuspended()) {
                if (!TextUtils.isEmpty(eventName)) {
                    hashMap.put("eventName", eventName);
                } else {
                    hashMap.put("viewPath", viewPath);
                }
            }
            hashMap.put("eventID", eventId);
        }
        hashMap.put("pageName", pageName);
        hashMap.put("detailInfo", detailInfo);
        // A blank list index is left out of the record.
        if (!StringUtils.isBlank(listIndex)) {
            hashMap.put("listIndex", listIndex);
        }
        String currentTimeMillis = String.valueOf(System.currentTimeMillis());
        // Stores the timestamp and view path with the manager before the record is logged and
        // returned.
        TraceStateManager.getInstance().setPendingPage(currentTimeMillis + "_" + viewPath);
        if (!hashMap.containsKey("event_time")) {
            hashMap.put("event_time", "" + System.currentTimeMillis());
        }
        if (!hashMap.containsKey("page_time")) {
            hashMap.put("page_time", AppUtil.getPageTime());
        }
        return logEvent(hashMap);
    }

    /**
     * Reports only when the view's current_viewkey tag equals viewKey ignoring case, and returns
     * true only when the stats call completes without throwing. Unlike the other overload, it
     * checks neither the exposure switch, the page list nor on-screen position. It takes listIndex
     * only from trace_data_pos.
     */
    @Deprecated
    public static boolean reportExposure(View view, String viewKey) {
        boolean reported;
        if (view == null) {
            reported = false;
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            String pageName = BiUtil.getPageName(view);
            Object tag = view.getTag(R.id.current_viewkey);
            if (tag != null && (tag instanceof String) && ((String) tag).equalsIgnoreCase(viewKey)) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("pageName", pageName);
                Object mapTag = view.getTag(R.id.trace_data_map);
                if (mapTag == null) {
                    reported = false;
                } else {
                    HashMap detailInfo = (HashMap) mapTag;
                    Object viewPath = view.getTag(R.id.trace_data);
                    if (viewPath == null) {
                        BiLog.logInfo("无痕埋点", "无痕曝光数据不上报 : view_path is null");
                        reported = false;
                    } else if (detailInfo == null) {
                        BiLog.logInfo("无痕埋点", "无痕曝光数据不上报 : detailInfo is null");
                        reported = false;
                    } else {
                        hashMap.put("detailInfo", detailInfo);
                        hashMap.put("viewPath", viewPath);
                        Object position = view.getTag(R.id.trace_data_pos);
                        if (position != null) {
                            hashMap.put("position", position);
                        }
                        TraceInterceptor interceptor = TraceStateManager.getInstance().getInterceptor();
                        if (interceptor != null && interceptor.intercept(pageName, view, hashMap)) {
                            BiLog.logInfo("无痕埋点", "无痕曝光数据不上报 : WuKongExposeCallBack外部拦截掉了");
                            reported = false;
                        } else {
                            BiLog.logInfo("无痕埋点", "无痕曝光数据分析上报;", pageName, ",内容:", hashMap,
                                    "耗时:" + (System.currentTimeMillis() - currentTimeMillis));
                            // Stays false unless the stats call below completes.
                            reported = false;
                            try {
                                Object listPosition = view.getTag(R.id.trace_data_pos);
                                if (listPosition == null) {
                                    listPosition = Integer.valueOf(-1);
                                }
                                hashMap.put("listIndex", String.valueOf(((Integer) listPosition).intValue()));
                                BiLog.logInfo("无痕埋点", "无痕曝光曝光数据分析", hashMap);
                                ProtocolInterpreter.getDefault().create(IStat.class).onEventGa("/whmd-bg", hashMap);
                                reported = true;
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            } else {
                reported = false;
            }
        }
        return reported;
    }
}
