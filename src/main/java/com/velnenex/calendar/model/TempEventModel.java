/*
 * Event payload with a type code, the related temperature record and a result that is either one
 * string or an array of strings. Each constructor sets only one of the two result fields.
 */
package com.velnenex.calendar.model;

public class TempEventModel {
    public int type;
    public String result;
    public String[] results;
    public TemperautreRecordModel temperatureModel;

    public TempEventModel(int type, String[] results,TemperautreRecordModel temperatureModel) {
        this.type = type;
        this.results = results;
        this.temperatureModel = temperatureModel;
    }

    public TempEventModel(int type, String result,TemperautreRecordModel temperatureModel) {
        this.type = type;
        this.result = result;
        this.temperatureModel = temperatureModel;
    }
}
