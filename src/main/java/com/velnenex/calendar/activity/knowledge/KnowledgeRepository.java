/*
 * Data access for knowledge items. requestKnowledgeList posts mode and the platform app id to the
 * gestationKnowledgeHome endpoint and parses a JSON array of KnowledgePregnancyModel. saveRead and
 * queryReads go through a DAO on a separate database, app_common.db, which stores read-records.
 * Network failures and empty queries are turned into null or an empty list rather than thrown.
 */
package com.velnenex.calendar.activity.knowledge;

import android.content.Context;

import com.oblatia.app.common.account.AccountManager;
import com.oblatia.framework.common.DatabaseHolder;
import com.oblatia.framework.context.AppContext;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.MapRequestParams;
import com.oblatia.sdk.common.http.exception.HttpException;
import com.oblatia.sdk.common.http.exception.ParseException;
import com.velnenex.calendar.activity.knowledge.model.KnowledgePregnancyModel;
import com.velnenex.calendar.activity.knowledge.model.KnowledgeReadDo;
import com.velnenex.calendar.api2.ApiEndpoint;
import com.velnenex.calendar.mananger.CalendarBaseManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KnowledgeRepository extends CalendarBaseManager {

    BaseDAO readDao;

    public KnowledgeRepository(Context context) {
        super(context);
        // The DAO is opened with AppContext's context, not the constructor argument, on database
        // app_common.db at version 1.
        readDao = new DatabaseHolder(AppContext.getContext(), "app_common.db", 1).createDao();
    }

    //知识百科列表
    public HttpResult<List<KnowledgePregnancyModel>> requestKnowledgeList(HttpClient httpHelper, int mode) {
        HttpResult<List<KnowledgePregnancyModel>> result = null;
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("mode", String.valueOf(mode));
            params.put("app_id", AccountManager.getInstance().getPlatFormAppId());
            // The raw HttpResult is assigned to the typed result unchecked. The element type comes
            // from the KnowledgePregnancyModel.class argument.
            HttpResult httpResult = requestWithinParseJsonArray(httpHelper, ApiEndpoint.gestationKnowledgeHome.getUrl(), ApiEndpoint.gestationKnowledgeHome.getMethod(), new MapRequestParams(params), KnowledgePregnancyModel.class);
            result = httpResult;

        } catch (HttpException e) {
            // Each of the three failures is only printed, and the method then returns null.
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public int saveRead(KnowledgeReadDo read) {
        // Returns insertOrUpdate's int result. readId is the @MultiUnique field of
        // KnowledgeReadDo.
        return readDao.insertOrUpdate(read);
    }

    public List<KnowledgeReadDo> queryReads() {
        List<KnowledgeReadDo> reads = readDao.queryAll(KnowledgeReadDo.class);
        // A null from the DAO becomes an empty list, so callers can iterate it directly.
        if (reads == null)
            reads = new ArrayList<>();
        return reads;
    }

}
