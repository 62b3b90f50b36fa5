/*
 * Event that carries the knowledge list, the status code and the ids of items already read.
 */
package com.velnenex.calendar.activity.knowledge.event;

import com.velnenex.calendar.activity.knowledge.model.KnowledgePregnancyModel;
import com.velnenex.calendar.message.CodedMessage;

import java.util.HashMap;
import java.util.List;

public class KnowledgeResult extends CodedMessage<List<KnowledgePregnancyModel>> {

    //阅读记录ids
    public HashMap<Integer,Integer> readIds  = new HashMap<>();

    /**
     * @param code    状态码
     * @param result  百科数据结果集
     * @param readIds 阅读记录ids
     */
    public KnowledgeResult(int code, List<KnowledgePregnancyModel> result,HashMap<Integer,Integer> readIds) {
        super(code, result);
        // Entries are copied into this result's own map, so later changes to the caller's map do
        // not reach it. A null argument leaves the map empty.
        if (readIds != null) {
            this.readIds.putAll(readIds);
        }
    }


}
