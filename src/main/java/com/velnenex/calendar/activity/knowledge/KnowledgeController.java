/*
 * Singleton that runs knowledge requests in the background and reports the results through
 * EventBus. loadKnowledgeList fetches the list over the network through KnowledgeRepository and
 * then reads the stored read-records. It posts both together as one KnowledgeResult. insertRead
 * saves a read-record on a local task. Both calls return at once and do their work on submitted
 * tasks.
 */
package com.velnenex.calendar.activity.knowledge;

import android.content.Context;

import com.oblatia.framework.context.AppContext;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.wrapper.task.AsyncRunnable;
import com.velnenex.calendar.activity.knowledge.event.KnowledgeResult;
import com.velnenex.calendar.activity.knowledge.model.KnowledgePregnancyModel;
import com.velnenex.calendar.activity.knowledge.model.KnowledgeReadDo;
import com.velnenex.calendar.message.BaseResult;
import com.velnenex.period.base.controller.SyController;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class KnowledgeController extends SyController {

    private Context context;

    private KnowledgeRepository repository;

    private static KnowledgeController instance;

    //单例
    public static KnowledgeController getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (KnowledgeController.class) {
                if (instance == null) {
                    instance = new KnowledgeController();

                }
            }
        }
        return instance;
    }

    private KnowledgeController() {
        // The context comes from AppContext because getInstance takes no caller context.
        this.context = AppContext.getContext();
        repository = new KnowledgeRepository(context);
    }

    //加载知识百科
    public void loadKnowledgeList(final int mode) {
        submitNetworkTask("knowledge-list-request", new AsyncRunnable() {
            @Override
            public void run() {
                // The repository catches request failures and returns null, which leaves list null
                // in the posted result.
                HttpResult<List<KnowledgePregnancyModel>> rootModel = repository.requestKnowledgeList(getHttpHelper(), mode);
                List<KnowledgePregnancyModel> list = null;
                if (rootModel != null)
                    list = rootModel.getResult();
                // queryReads returns an empty list rather than null, so the loop needs no guard.
                List<KnowledgeReadDo> reads = repository.queryReads();
                HashMap<Integer,Integer> readMap = new HashMap<>();
                for(KnowledgeReadDo read:reads){
                    Logger2.debug("readID="+ read.getReadId());
                    // Key and value are the same id, so the map serves as a set of read ids.
                    readMap.put(read.getReadId(),read.getReadId());
                }
                // Code 1000 is posted even when the request failed, so receivers must handle a
                // null list.
                postEvent(new KnowledgeResult(1000, list,readMap));

            }
        });
    }

    public void insertRead(final KnowledgeReadDo readDo){
        submitLocalTask("MenstrualKnowlegeController_insertRead", new Runnable() {
            @Override
            public void run() {
                // Runs on a local task, so the caller does not wait for the database write.
                repository.saveRead(readDo);
            }
        });
    }

    private void postEvent(BaseResult result) {
        EventBus.getDefault().post(result);
    }

}
