package com.velnenex.calendar.message;

import com.velnenex.calendar.model.LactationModel;

/**
 * A breastfeeding message: its type (also read as code) and the record concerned (also read as
 * model).
 */
public class LactationEvent {
    public int type;
    public int code;
    public LactationModel data;
    public LactationModel model;

    public LactationEvent(int type, LactationModel data) {
        this.type = type;
        this.code = type;
        this.data = data;
        this.model = data;
    }
}
