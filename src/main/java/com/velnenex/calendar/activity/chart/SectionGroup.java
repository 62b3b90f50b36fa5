/*
 * A run of points that share one section number, as built by LineChart.groupBySection.
 */
package com.velnenex.calendar.activity.chart;

import java.util.ArrayList;

/**
 * 点的分组类，根据section分组，section相同的点组合成一个List，该类即为这些点的集合
 *
 */
public class SectionGroup {
    public int section;
    public ArrayList<PointModel> points;

    public SectionGroup(int section, ArrayList<PointModel> points) {
        super();
        this.section = section;
        this.points = points;
    }

}
