/*
 * Controller for records that carry a datetime, color, shape and delete flag. It supplies fixed
 * picker option lists, reads and writes records through the lazily injected ChouchouManager, and
 * syncs them with a server. Local saves run as a local task, while fetch, upload and delete run as
 * network tasks, and each of these returns early when the network is unavailable. Server results
 * are written back through insert with FLAG_SYNC. The timestamp response header is kept in
 * LegacySpStore under one key and sent with the next upload, and progress is announced as
 * ChouchouEvent posts on the default EventBus.
 */
package com.velnenex.calendar.controller;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.storage.LegacySpStore;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.AsyncRunnable;
import com.velnenex.calendar.R;
import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.mananger.ChouchouManager;
import com.velnenex.calendar.message.ChouchouEvent;
import com.velnenex.calendar.model.ChouchouModel;
import com.velnenex.calendar.model.ChouchouRecordModel;
import com.velnenex.calendar.model.ChouchouSelectionModel;
import com.velnenex.period.base.api.ApiResponse;
import com.velnenex.period.base.controller.SyController;

import dagger.Lazy;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

public class ChouchouController extends SyController {
    public static final String TAG = "ChouchouController";
    @Inject
    Lazy<ChouchouManager> mChouchouManager;

    /**
     * Last insert argument for records the server has confirmed; saveRecord writes 0 and
     * markRecordDeleted writes 2 instead.
     */
    public static final int FLAG_SYNC = 1;

    @Inject
    public ChouchouController() {
    }

    /**
     * Builds a new list on each call, so callers get their own copy. All twelve entries share one
     * drawable and differ only by label, in this fixed order.
     */
    public List<ChouchouSelectionModel> getColorOptions() {
        List<ChouchouSelectionModel> colorOptions = new ArrayList<ChouchouSelectionModel>();
        colorOptions.add(new ChouchouSelectionModel(R.drawable.trans, "黄色"));
        colorOptions.add(new ChouchouSelectionModel(R.drawable.trans, "黄绿色"));
        colorOptions.add(new ChouchouSelectionModel(R.drawable.trans, "墨绿色"));
        colorOptions.add(new ChouchouSelectionModel(R.drawable.trans, "绿褐色"));

        colorOptions.add(new ChouchouSelectionModel(R.drawable.trans, "淡黄色"));
        colorOptions.add(new ChouchouSelectionModel(R.drawable.trans, "暗褐色"));
        colorOptions.add(new ChouchouSelectionModel(R.drawable.trans, "黑色"));
        colorOptions.add(new ChouchouSelectionModel(R.drawable.trans, "绿色"));

        colorOptions.add(new ChouchouSelectionModel(R.drawable.trans, "灰白色"));
        colorOptions.add(new ChouchouSelectionModel(R.drawable.trans, "暗红色"));
        colorOptions.add(new ChouchouSelectionModel(R.drawable.trans, "红色"));
        colorOptions.add(new ChouchouSelectionModel(R.drawable.trans, "粉红色"));

        return colorOptions;
    }

    /**
     * Fifteen shape entries, each pairing its own selector drawable with a label; callers receive
     * them in this order.
     */
    public List<ChouchouSelectionModel> getShapeOptions() {
        List<ChouchouSelectionModel> shapeOptions = new ArrayList<ChouchouSelectionModel>();
        shapeOptions.add(new ChouchouSelectionModel(R.drawable.selector_bianbian_hu, "糊状"));
        shapeOptions.add(new ChouchouSelectionModel(R.drawable.selector_bianbian_ganchou, "干稠"));
        shapeOptions.add(new ChouchouSelectionModel(R.drawable.selector_bianbian_gao, "膏状"));
        shapeOptions.add(new ChouchouSelectionModel(R.drawable.selector_bianbian_fen, "粉状"));

        shapeOptions.add(new ChouchouSelectionModel(R.drawable.selector_bianbian_naiban, "奶瓣"));
        shapeOptions.add(new ChouchouSelectionModel(R.drawable.selector_bianbian_shuifen, "稀水样"));
        shapeOptions.add(new ChouchouSelectionModel(R.drawable.selector_bianbian_paomo, "泡沫状"));
        shapeOptions.add(new ChouchouSelectionModel(R.drawable.selector_bianbian_liti, "泥土状"));

        shapeOptions.add(new ChouchouSelectionModel(R.drawable.selector_bianbian_yang, "颗粒状"));
        shapeOptions.add(new ChouchouSelectionModel(R.drawable.selector_bianbian_boyou, "柏油状"));
        shapeOptions.add(new ChouchouSelectionModel(R.drawable.selector_bianbian_guojiang, "果酱样"));
        shapeOptions.add(new ChouchouSelectionModel(R.drawable.selector_bianbian_doufu, "豆腐渣"));

        shapeOptions.add(new ChouchouSelectionModel(R.drawable.selector_bianbian_danhua, "蛋花汤样"));
        shapeOptions.add(new ChouchouSelectionModel(R.drawable.selector_bianbian_biti, "鼻涕样黏液"));
        shapeOptions.add(new ChouchouSelectionModel(R.drawable.selector_bianbian_liqing, "黏稠像沥青"));

        return shapeOptions;
    }

    /**
     * The insert is only queued here, so the event posted below can reach subscribers before the
     * row is written. isUpdate only chooses the event code, 1005 for an update and 1004 for a new
     * record; the insert call is the same either way, with 0 as its last argument.
     */
    public void saveRecord(final ChouchouModel model, final boolean isUpdate) {
        submitLocalTask("save-chouchou-record", new Runnable() {
            @Override
            public void run() {
                mChouchouManager.get().insert(model.getDatetime(), model.getColor(),
                        model.getShape(), model.getIs_delete(), 0);
            }
        });
        if (isUpdate) {
            EventBus.getDefault().post(new ChouchouEvent(1005, model));
        } else {
            EventBus.getDefault().post(new ChouchouEvent(1004, model));
        }
    }

    /**
     * Removes only the first record whose datetime equals the given one and returns the same list,
     * changed in place; records must not be null. With no match the list comes back unchanged.
     */
    public List<ChouchouModel> removeRecord(long datetime, List<ChouchouModel> records) {
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getDatetime() == datetime) {
                records.remove(i);
                break;
            }
        }

        return records;
    }

    /**
     * Puts the given record in place of the first one with a matching datetime, at the same index,
     * so the list order is kept. For example, with datetimes [10, 20, 30] and a record at 20, the
     * result is [10, new, 30]. A null record or list returns the list as is, and no match leaves
     * it unchanged.
     */
    public List<ChouchouModel> replaceRecord(ChouchouModel record, List<ChouchouModel> records) {
        if (record == null || records == null) return records;

        long datetime = record.getDatetime();
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getDatetime() == datetime) {
                records.remove(i);
                records.add(i, record);
                break;
            }
        }

        return records;
    }

    public List<ChouchouRecordModel> getRecordModels() {
        return mChouchouManager.get().groupByDay(mChouchouManager.get().getFromToday(true));
    }

    public List<ChouchouModel> getRecordsByDate(Calendar calendar) {
        return mChouchouManager.get().getByDay(calendar);
    }

    public List<ChouchouModel> getAllRecords() {
        return mChouchouManager.get().getRecent();
    }

    public ChouchouModel getFirstRecord() {
        return mChouchouManager.get().getLatest();
    }

    public int countRecordsByDate(Calendar c) {
        return mChouchouManager.get().getByDay(c).size();
    }

    /**
     * Runs on the caller's thread, unlike saveRecord, and keeps the model's own is_delete value
     * while writing 2 as the last argument.
     */
    public void markRecordDeleted(ChouchouModel model) {
        mChouchouManager.get().insert(model.getDatetime(), model.getColor(),
                model.getShape(), model.getIs_delete(), 2);
    }

    /**
     * Optionally starts paging from page 1, then uploads what getUnsynced returns, then sends a
     * delete request for each record from getSynced. Each step only queues network tasks, and this
     * method does not wait for any of them.
     */
    public void syncRecords(boolean needCheckNext) {
        if (needCheckNext) {
            fetchRecords(1);

        }
        List<ChouchouModel> records = mChouchouManager.get().getUnsynced();
        uploadRecords(records);

        List<ChouchouModel> deletedRecords = mChouchouManager.get().getSynced();
        for (ChouchouModel r : deletedRecords) {
            deleteRecord(r);
        }
    }

    public boolean isRecordExists(long timeInMillis) {
        return mChouchouManager.get().existsAt(timeInMillis);
    }

    /**
     * Pages through the server's records with one network task per page. Each non-empty page is
     * stored and triggers a call for the next page, and an empty page ends the chain with event
     * 1001. For example, if page 1 returns three records and page 2 returns none, three rows are
     * inserted, page 1's header is saved, and the second task posts 1001.
     */
    public void fetchRecords(final int page) {
        if (!NetworkUtils.isNetworkAvailable(CalendarApp.getContext())) return;

        submitNetworkTask("request-chouchou-record", new AsyncRunnable() {

            @Override
            public void run() {
                // 从服务器拉取所有的数据
                HttpResult result = mChouchouManager.get().requestPage(page);
                // If the request itself is unsuccessful, nothing is logged or posted and paging
                // stops at this page.
                if (result.isSuccess()) {
                    if (result.getResult() != null && ((ApiResponse) result.getResult()).code == 0) {
                        try {
                            // A parse error is caught and printed below, which also ends paging
                            // without posting 1001.
                            List<ChouchouModel> records = JSON.parseArray(((ApiResponse) result.getResult()).getData().toString(), ChouchouModel.class);
                            if (records.size() > 0) {
                                // 返回达数据，更新到数据库，继续获取下一页数据
                                for (ChouchouModel m : records) {
                                    mChouchouManager.get().insert(m.getDatetime(),
                                            m.getColor(), m.getShape(), m.getIs_delete(), FLAG_SYNC);
                                }
                                // 如果获取的是第一页，需要将BBSHIT-Timestamp的header保存下来
                                if (page == 1 && result.getEntry() != null && result.getEntry().responseHeaders != null) {
                                    String headerValue = result.getEntry().responseHeaders.get("BBSHIT-Timestamp");
                                    if (!StringUtils.isEmpty(headerValue)) {
                                        LegacySpStore.putString("bbshit-timestamp", headerValue);
                                    }
                                }
                                // Checks the network again and queues a new task for the next page
                                // rather than looping inside this one.
                                fetchRecords(page + 1);
                            } else {
                                // 所有数据已获取完成，加载完成事件，通知相关类更新内容
                                Logger2.info(TAG, "所有臭臭数据已加载");
                                EventBus.getDefault().post(new ChouchouEvent(1001));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Logger2.error(TAG, "Upload chouchou error1: " + (result.getResult() != null ? ((ApiResponse) result.getResult()).getMessage() : null));
                    }
                }
            }
        });
    }


    /**
     * Returns before queuing anything when the list is empty or the network is down; otherwise one
     * request sends the whole list together with the stored timestamp.
     */
    public void uploadRecords(final List<ChouchouModel> records) {
        if (records.size() == 0 || !NetworkUtils.isNetworkAvailable(CalendarApp.getContext()))
            return;
        submitNetworkTask("post-chouchou-record", new AsyncRunnable() {

            @Override
            public void run() {
                HttpResult result = mChouchouManager.get().uploadRecords(new HttpClient(), records, LegacySpStore.getString("bbshit-timestamp"));
                if (result.isSuccess()) {
                    if (result.getResult() != null && ((ApiResponse) result.getResult()).code == 0) {
                        // 更新SYNC状态，并将响应同步到本地
                        for (ChouchouModel r : records) {
                            // On success each uploaded record is written again with FLAG_SYNC,
                            // keeping the field values that were sent.
                            mChouchouManager.get().insert(r.getDatetime(), r.getColor(),
                                    r.getShape(), r.getIs_delete(), FLAG_SYNC);
                        }
                        // 同步成功，更新同步时间戳
                        String headerValue = result.getEntry() != null && result.getEntry().responseHeaders != null
                                ? result.getEntry().responseHeaders.get("BBSHIT-Timestamp") : null;
                        // The stored timestamp is replaced only when the response has a non-empty
                        // header; otherwise the previous value stays.
                        if (!StringUtils.isEmpty(headerValue)) {
                            LegacySpStore.putString("bbshit-timestamp", headerValue);
                        }
                    } else {
                        Logger2.error(TAG, "Upload chouchou error1: " + (result.getResult() != null ? ((ApiResponse) result.getResult()).getMessage() : null));
                    }
                }

                // Posted whether the request succeeded, returned a nonzero code or was
                // unsuccessful.
                EventBus.getDefault().post(new ChouchouEvent(1000));
            }
        });
    }

    /**
     * Sends a delete request for one record by its datetime. Once the server answers with code 0,
     * the record is written locally with is_delete set to 1 and FLAG_SYNC.
     */
    public void deleteRecord(final ChouchouModel model) {
        if (!NetworkUtils.isNetworkAvailable(CalendarApp.getContext())) return;

        // The request goes through this separately built manager, while the local write below
        // still uses the injected one.
        final ChouchouManager manager = new ChouchouManager(CalendarApp.getContext(), 1);
        submitNetworkTask("request-chouchou-record", new AsyncRunnable() {

            @Override
            public void run() {
                HttpResult result = manager.requestDelete(getHttpHelper(), model.getDatetime());
                if (result.isSuccess()) {
                    if (result.getResult() != null && ((ApiResponse) result.getResult()).code == 0) {
                        Logger2.debug(TAG, "Delete chouchou record successfully.");
                        mChouchouManager.get().insert(model.getDatetime(), model.getColor(), model.getShape(), 1, FLAG_SYNC);
                    } else {
                        // A rejected request is logged with the server message and leaves the
                        // local row untouched; an unsuccessful request does neither.
                        Logger2.error(TAG, "Delete chouchou error1: " + (result.getResult() != null ? ((ApiResponse) result.getResult()).getMessage() : null));
                    }
                }
            }
        });
    }

}
