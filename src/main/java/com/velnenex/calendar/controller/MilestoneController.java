/*
 * Turns stored milestones into list items for display, pairs them two per row, and syncs
 * milestones with the server on SyController network tasks. Adding a milestone saves it through
 * MilestoneManager, then uploads every record the manager reports as unsynced. Fetching posts a
 * LoadStateEvent on the default EventBus when the server answers with code 0. Network work is
 * skipped entirely when no connection is available.
 */
package com.velnenex.calendar.controller;

import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.wrapper.task.AsyncRunnable;
import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.mananger.MilestoneManager;
import com.velnenex.calendar.message.LoadStateEvent;
import com.velnenex.calendar.model.MilestoneDoubleItemModel;
import com.velnenex.calendar.model.MilestoneModel;
import com.velnenex.calendar.model.MilestoneSingleItemModel;
import com.velnenex.calendar.util.DateUtil;
import com.velnenex.period.base.api.ApiResponse;
import com.velnenex.period.base.controller.SyController;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MilestoneController extends SyController {

    public static final String TAG = "MilestoneController";

    /**
     * Set by field injection after construction.
     */
    @Inject
    MilestoneManager mMilestoneManager;

    public List<MilestoneSingleItemModel> getMilestones() {
        List<MilestoneModel> models = mMilestoneManager.getMilestones();
        List<MilestoneSingleItemModel> itemModels = new ArrayList<>();
        MilestoneSingleItemModel itemModel;
        for (MilestoneModel milestoneModel : models) {
            itemModel = new MilestoneSingleItemModel();
            // Levels of 100 and above become type 0, and lower ones become type 1.
            itemModel.setType(milestoneModel.getLevel() >= 100 ? 0 : 1);
            itemModel.setDescription(milestoneModel.getContent());
            itemModel.setImageUrl(milestoneModel.getPicture());
            itemModel.setLevel(milestoneModel.getLevel());
            itemModel.setTimelineId(milestoneModel.getTimeline_id());
            itemModels.add(itemModel);
        }
        return itemModels;
    }

    public List<MilestoneDoubleItemModel> groupIntoPairs(List<MilestoneSingleItemModel> itemModels) {
        List<MilestoneDoubleItemModel> doubleItemModels = new ArrayList<>();
        // A row is added once it holds two items, or when the last item leaves it half full. Five
        // items give (0,1), (2,3) and a last row holding only item 4. An empty list gives no rows.
        MilestoneDoubleItemModel doubleItemModel = new MilestoneDoubleItemModel();
        for (int i = 0; i < itemModels.size(); i++) {
            doubleItemModel.addItem(itemModels.get(i));
            if (i % 2 == 1) {
                doubleItemModels.add(doubleItemModel);
                doubleItemModel = new MilestoneDoubleItemModel();
            } else if (i == itemModels.size() - 1) {
                doubleItemModels.add(doubleItemModel);
            }
        }
        return doubleItemModels;
    }

    public int countMilestonesAtLevel(int level) {
        // Passes the level scaled by 100, so level 2 asks the manager about 200.
        return mMilestoneManager.getIdByLevel(level * 100);
    }

    public void fetchMilestones() {
        if (NetworkUtils.isNetworkAvailable(CalendarApp.getContext())) {
            submitNetworkTask("get-milestone-list", new AsyncRunnable() {
                @Override
                public void run() {
                    HttpResult<ApiResponse> result = mMilestoneManager.fetchMilestones();
                    // The event is posted only for a successful HTTP result whose body has code 0.
                    // Any other outcome is silent.
                    if (result.isSuccess() && result.getResult() != null && result.getResult().code == 0)
                        EventBus.getDefault().post(new LoadStateEvent(1001));
                }
            });
        }
    }

    /**
     * 成长时间轴新增事件
     *
     * @param timelineId 时间轴id
     * @param dateStr    成长日期
     * @param path       本地生成的文件路径
     * @param content    描述内容
     */
    public void addMilestone(int timelineId, String dateStr, String path,
                             String content) {
        // dateStr must match yy-MM-dd. Saving comes before the upload, so the record is stored
        // even without network.
        MilestoneModel model = buildMilestone(timelineId, DateUtil.parse(dateStr, "yy-MM-dd"), path, content);
        mMilestoneManager.saveMilestone(model);
        uploadMilestones(model);
    }

    private MilestoneModel buildMilestone(int timelineId, long date, String path, String content) {
        MilestoneModel model = new MilestoneModel();
        model.setTimeline_id(timelineId);
        model.setPost_date(date);
        model.setPicture(path);
        model.setContent(content);
        return model;
    }

    public void uploadMilestones(MilestoneModel model) {
        if (NetworkUtils.isNetworkAvailable(CalendarApp.getContext())) {
            submitNetworkTask("post-milestone-record", new AsyncRunnable() {
                @Override
                public void run() {
                    // Sends all records the manager reports as unsynced in one request, using the
                    // HTTP helper from SyController.
                    List<MilestoneModel> milestones = mMilestoneManager.getUnsyncedMilestones();
                    HttpResult result = mMilestoneManager.uploadRecords(getHttpHelper(), milestones);
                    if (result.isSuccess() && result.getResult() != null) {
                        // Records are marked synced only on code 0. Other outcomes are only
                        // logged.
                        if (((ApiResponse) result.getResult()).code == 0) {
                            mMilestoneManager.markAllSynced();
                            Logger2.log(TAG, "Update milestone record successed!");
                        } else {
                            Logger2.log(TAG, "Update milestone record failed: " + ((ApiResponse) result.getResult()).getMessage());
                        }
                    } else {
                        Logger2.log(TAG, "Update milestone record failed cause of unknown reason!");
                    }
                }
            });
        }
    }
}
