package com.velnenex.calendar.activity.knowledge.model;

import java.io.Serializable;

/**
 * One entry of the pregnancy encyclopaedia list (gestationKnowledgeHome): its id, which the read
 * records (KnowledgeReadDo) refer to, its title and the page it opens.
 */
public class KnowledgePregnancyModel implements Serializable {

    public int id;

    public String title;

    public String url;
}
