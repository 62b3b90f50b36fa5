/*
 * Serializable holder for one feeding analysis result: a feeding type with its title, a bottle
 * type, a count, the analysis and advice texts, and a source string. All fields are private and
 * each is reached through a plain getter and setter pair; no method derives one field from
 * another.
 */
package com.velnenex.calendar.model;

import java.io.Serializable;

public class LactationHealthAnalyzerModel implements Serializable {

    private String weiyangTypeTitle;
    private int count;
    private int weiyangType;
    private int pingweiType;
    private String healthAnalyzer;
    private String suggest;
    private String from;

    public String getWeiyangTypeTitle() {
        return weiyangTypeTitle;
    }

    public void setWeiyangTypeTitle(String weiyangTypeTitle) {
        this.weiyangTypeTitle = weiyangTypeTitle;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getWeiyangType() {
        return weiyangType;
    }

    public void setWeiyangType(int weiyangType) {
        this.weiyangType = weiyangType;
    }

    public int getPingweiType() {
        return pingweiType;
    }

    public void setPingweiType(int pingweiType) {
        this.pingweiType = pingweiType;
    }

    public String getHealthAnalyzer() {
        return healthAnalyzer;
    }

    public void setHealthAnalyzer(String healthAnalyzer) {
        this.healthAnalyzer = healthAnalyzer;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }


    @Override
    public String toString() {
        // Prints only count and the two type codes. Title, analysis, advice and source are left
        // out, so two instances can print the same while their texts differ.
        return "LactationHealthAnalyzerModel{" +
                "count=" + count +
                ", weiyangType=" + weiyangType +
                ", pingweiType=" + pingweiType +
                '}';
    }
}
