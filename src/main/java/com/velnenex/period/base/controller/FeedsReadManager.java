/*
 * Marks feed items as read by matching them against read-history records in a local database. It
 * keeps that table small by deleting records older than retainDays, at most once per calendar day.
 * fillReadStatus runs the cleanup check, loads either recent history or all of it, and then sets
 * each item's read flag; markRead inserts or refreshes the record for one item. The last cleanup
 * time is kept in preferences under delete_unless_feeds_timestamp.
 */
package com.velnenex.period.base.controller;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.framework.util.DateUtil;
import com.velnenex.period.base.db.FeedsReadHistoryDao;
import com.velnenex.period.base.model.FeedItem;
import com.velnenex.period.base.model.FeedsReadHistoryDO;

import java.util.Calendar;
import java.util.List;

/**
 * 分页数据 已读控制，将db的已读数据取出填充页面
 */
public class FeedsReadManager {

    private static FeedsReadManager instance;

    private FeedsReadHistoryDao dao;
    private final int retainDays = 15; // 超过retainDays天的已读数据将会被删除
    private final String timestampKey = "delete_unless_feeds_timestamp"; // 存时间戳的keyName

    public FeedsReadManager() {
        dao = new FeedsReadHistoryDao(AppContext.getContext());
    }

    public static FeedsReadManager getInstance() {
        if (instance == null) {
            synchronized (FeedsReadManager.class) {
                if (instance == null) {
                    instance = new FeedsReadManager();
                }
            }
        }
        return instance;
    }

    public <T extends FeedItem> void fillReadStatus(List<T> data) {
        // Passing retainDays falls outside the 1 to 14 window checked below, so this overload
        // reads all stored history.
        fillReadStatus(data, retainDays);
    }

    public <T extends FeedItem> void fillReadStatus(List<T> data, int filterDay){
        // 1.验空
        if (data == null || data.size() == 0) {
            return;
        }

        // 2.判断当前时间是否需要调用cleanExpired删除旧数据

        if (needsCleanup()) {
            cleanExpired(retainDays);
        }
        // 3.查数据
        List<FeedsReadHistoryDO> readHistoryDOList;
        // Only filterDay from 1 to 14 limits the query; 0, negative values and 15 or more read the
        // whole table.
        if (filterDay < retainDays && filterDay > 0) {
            // The value is negated, so filterDay 3 reads the records of the last three days.
            readHistoryDOList = dao.findReadHistorySince(daysAgoMillis(-filterDay));
        } else {
            readHistoryDOList = dao.getAllReadHistory();
        }

        // 4.比对，填充状态
        if (readHistoryDOList == null || readHistoryDOList.size() == 0) {
            // With no history found, items keep whatever read flag they already had.
            return;
        }

        for (T feedItem : data) {
            // Items of type 0 are skipped and keep their current flag.
            if (feedItem.getType() == 0) {
                continue;
            }
            // Each record that does not match sets false before any match is reached, so the final
            // flag is true only if some record has the same id and type, and false otherwise.
            for (FeedsReadHistoryDO historyDO : readHistoryDOList){
                if (feedItem.getId() == historyDO.getId() && feedItem.getType() == historyDO.getType()) {
                    feedItem.setRead(true);
                    break;
                } else {
                    feedItem.setRead(false);
                }
            }
        }
    }

    public void markRead(FeedItem feedItem) {
        // Acts as an upsert: an existing record has its time refreshed, otherwise a new one is
        // created, and both are stamped with the current time.
        FeedsReadHistoryDO historyDO = dao.findReadHistory(feedItem.getId(), feedItem.getType());

        if (historyDO == null) {
            historyDO = new FeedsReadHistoryDO(feedItem.getId(), feedItem.getType(), System.currentTimeMillis());
        } else {
            historyDO.updateInfo(feedItem.getId(), feedItem.getType(), System.currentTimeMillis());
        }
        dao.saveReadHistory(historyDO);
    }

    private long daysAgoMillis(int day) {
        // day is added to today's date while keeping the time of day, so daysAgoMillis(-15) called
        // at 10:00 gives 10:00 fifteen days earlier.
        Calendar c = (Calendar) Calendar.getInstance().clone();
        c.add(Calendar.DATE, day);
        return c.getTimeInMillis();
    }

    private boolean needsCleanup(){
        // 假如上次清理不是今天，或者假如还没清理过
        // 则返回true
        long lastCleanupTime = getLastCleanupTime();
        // 0 is the preference default and means no cleanup has been recorded yet.
        if (lastCleanupTime == 0) {
            return true;
        } else {
            Calendar nowCalendar = Calendar.getInstance();
            // Cloning the current calendar keeps its time zone settings for the same-day
            // comparison.
            Calendar lastCleanCal = (Calendar) nowCalendar.clone();
            lastCleanCal.setTimeInMillis(lastCleanupTime);

            return !(DateUtil.isSameDay(nowCalendar, lastCleanCal));
        }
    }

    public void cleanExpired(int retainDays) {
        // The timestamp is stored before deleting, so the once-per-day check counts this run even
        // if the delete throws.
        updateCleanupTime();
        // Deletes records older than retainDays days before now; the parameter shadows the field,
        // so callers can choose another span.
        dao.deleteReadHistoryBefore(daysAgoMillis(-retainDays));
    }


    private long getLastCleanupTime(){
        return PreferenceUtils.getLong("delete_unless_feeds_timestamp", AppContext.getContext(), 0L);
    }

    private void updateCleanupTime() {
        PreferenceUtils.putLong("delete_unless_feeds_timestamp", AppContext.getContext(), System.currentTimeMillis());
    }
}
