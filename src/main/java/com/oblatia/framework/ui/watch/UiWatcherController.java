/*
 * Holds UI-watching settings for the whole process: white and black lists of page names, a map
 * from each page to its current override name, and, per page, the sub-page names it has switched
 * to. sendPageSwitchEvents ties these together. When a page already has an override, it posts a
 * hidden event for that override, records the new sub-page as the override and posts a visible
 * event for it. The shared instance comes from getInstance, though the public constructor also
 * allows separate instances.
 */
package com.oblatia.framework.ui.watch;

import android.app.Activity;

import com.oblatia.framework.event.UiVisibleEvent;
import com.oblatia.framework.ui.base.LinganActivity;
import com.oblatia.sdk.core.Logger2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UiWatcherController {
    /**
     * Created on the first getInstance call; the null check is repeated inside the class lock, so
     * a thread that waited on the lock reuses the instance built before it.
     */
    private static UiWatcherController instance;
    private List<String> whiteList = new ArrayList<String>(); // 白名单：需要ui监控的界面
    private List<String> blackList = new ArrayList<String>(); // 黑名单：不需要ui监控的界面
    public HashMap<String, String> overridePageNames = new HashMap<String, String>(); // 页面被重写后的名称
    public HashMap<String, List<String>> pageSubNames = new HashMap<String, List<String>>(); // 切换子界面的名称集合
    private static final String LOG_TAG = "UIWatcherController";

    public static UiWatcherController getInstance() {
        if (instance == null) {
            synchronized (UiWatcherController.class) {
                if (instance == null) {
                    instance = new UiWatcherController();
                }
            }
        }
        return instance;
    }

    /**
     * Each new instance starts with one page name already in the whitelist.
     */
    public UiWatcherController() {
        whiteList.add("SeeyouActivity");
    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    /**
     * Replaces the list reference itself; after a null is set, addWhiteList does nothing and
     * isInWhiteList returns false.
     */
    public void setWhiteList(List<String> whiteList) {
        this.whiteList = whiteList;
    }

    /**
     * Only non-null names not already present are added, so this path never adds duplicates.
     */
    public void addWhiteList(String item) {
        if (item != null && whiteList != null) {
            if (!whiteList.contains(item)) {
                whiteList.add(item);
            }
        }
    }

    /**
     * As with the whitelist, a null list turns addBlackList into a no-op and makes isInBlackList
     * return false.
     */
    public void setBlackList(List<String> blackList) {
        this.blackList = blackList;
    }

    public void addBlackList(String item) {
        if (item != null && blackList != null) {
            if (!blackList.contains(item)) {
                blackList.add(item);
            }
        }
    }

    public boolean isInBlackList(String item) {
        boolean result = false;
        if (item != null && blackList != null && blackList.size() != 0) {
            result = blackList.contains(item);
        }
        return result;
    }

    public boolean isInWhiteList(String item) {
        boolean result = false;
        if (item != null && whiteList != null && whiteList.size() != 0) {
            result = whiteList.contains(item);
        }
        return result;
    }

    /**
     * Nothing changes unless both arguments are non-null. The page's override is replaced by
     * overrideName, and overrideName is appended to the page's sub-name list unless already there.
     * Example: putPageMapping(A, B) then putPageMapping(A, C) leaves the override A to C and the
     * sub-names [B, C].
     */
    public void putPageMapping(String pageName, String overrideName) {
        if (pageName != null && overrideName != null) {
            // 清理之前留下的脏数据
            if (overridePageNames.containsKey(pageName)) {
                overridePageNames.remove(pageName);
            }

            overridePageNames.put(pageName, overrideName);

            if (pageSubNames.containsKey(pageName)) {
                List<String> sublist = pageSubNames.get(pageName);
                if (!sublist.contains(overrideName)) {
                    sublist.add(overrideName);
                }
            } else {
                List<String> sublist = new ArrayList<String>();
                sublist.add(overrideName);
                pageSubNames.put(pageName, sublist);
            }

        }
    }

    /**
     * Returns null for a null name or an unmapped page; sendPageSwitchEvents relies on that null
     * to skip the switch.
     */
    public String getOverridePageName(String originPageName) {
        String result = null;
        if (originPageName != null) {
            result = overridePageNames.get(originPageName);
        }
        return result;
    }

    /**
     * 从pageSubNames查看是否包含有该切换页面
     */
    public boolean containsPageMapping(String pageName, String subName) {
        // True when subName was ever recorded for the page, even if a later mapping has since
        // replaced the page's override.
        boolean result = false;
        if (pageName != null && subName != null) {
            if (pageSubNames != null && pageSubNames.size() != 0) {
                if (pageSubNames.containsKey(pageName)) {
                    List<String> list = pageSubNames.get(pageName);
                    result = list.contains(subName);
                }
            }
        }
        return result;
    }

    /**
     * 根据两个重写的页面名称发送切换界面的事件
     */
    public void sendPageSwitchEvents(Activity activity, String lastName,
                                     String nowName) {
        // Nothing is posted unless lastName already has an override, so a page needs an earlier
        // putPageMapping before its first switch. The hidden event uses the previous override,
        // while the visible event uses nowName directly. An exception is printed and swallowed
        // after any events already posted.
        if (lastName != null && nowName != null) {
            try {
                String overrideLastName = getOverridePageName(lastName);
                if (overrideLastName != null) {
                    UiVisibleEvent teacherEvent = new UiVisibleEvent(false, overrideLastName, buildExtra(activity));
                    EventBus.getDefault().post(teacherEvent);
                    Logger2.log(LOG_TAG, "watcher send UIVisibleEvent false:" + overrideLastName + "<===>:" + lastName);
                    putPageMapping(lastName, nowName);
                    UiVisibleEvent teacherEvent2 = new UiVisibleEvent(true, nowName, buildExtra(activity));
                    EventBus.getDefault().post(teacherEvent2);
                    Logger2.log(LOG_TAG, "watcher send UIVisibleEvent true:" + nowName + "<===>:" + lastName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same rule as the extras in UiWatcher: a LinganActivity supplies its own map, and anything
     * else gets a new empty one.
     */
    public HashMap<String, Object> buildExtra(Activity activity) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        if (activity != null && activity instanceof LinganActivity) {
            hashMap = ((LinganActivity) activity).buildGaExtra();
        }
        return hashMap;
    }
}
