package com.velnenex.calendar.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Groups three exception sections (mixed, dysmenorrhea, volume), each a MenstrualData with a
 * title, a list of item strings and a url. The constructor does not set titleUrl, so it stays null
 * until assigned.
 */
public class MenstrualExceptionModel implements Serializable{

    public MenstrualData mix;
    public MenstrualData dysmenorrhea;
    public MenstrualData volume;

    static public class MenstrualData implements Serializable{
        public MenstrualData(ArrayList<String> item, String title, String url){
            this.item = item;
            this.title = title;
            this.url = url;
        }
        public ArrayList<String> item;
        public String title;
        public String titleUrl;
        public String url;
    }
}
