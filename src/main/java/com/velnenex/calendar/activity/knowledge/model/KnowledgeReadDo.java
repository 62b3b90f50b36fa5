/*
 * Database record for one read knowledge item, holding only readId, which carries @MultiUnique.
 */
package com.velnenex.calendar.activity.knowledge.model;

import com.oblatia.sdk.common.database.BaseDO;
import com.oblatia.sdk.common.database.annotation.MultiUnique;

/**
 * 百科阅读记录Do
 */
public class KnowledgeReadDo extends BaseDO {

    @MultiUnique
    private int readId;

    public int getReadId() {
        return readId;
    }

    public void setReadId(int id) {
        this.readId = id;
    }
}
