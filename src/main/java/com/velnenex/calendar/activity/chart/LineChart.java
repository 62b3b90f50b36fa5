/*
 * Turns a LineModel into axis bounds and drawing steps, and offers static helpers for splitting
 * points into section groups. setLineModel stores the model and calls update, which runs
 * computeRange and initAxes, then drawGrid and then drawLabels. The axis bounds are stored in
 * minAxis and maxAxis, where the later steps can read them. groupBySection and copyPreviousDay
 * work only on their arguments and touch no chart state.
 */
package com.velnenex.calendar.activity.chart;

import com.oblatia.app.common.util.DateUtils;
import com.velnenex.calendar.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

/**
 * 线图，可以绘制一条由点构成的线
 *
 */
public class LineChart extends ChartBase {

    public LineModel lineModel;
    public int maxAxis = 100;// 轴的最大值
    public int minAxis = 0;// 轴的最小值

    public int pointCount;

	/**
	 * 初始化，该步骤为初始化轴以及轴的数据区间
	 */
	public void update() {
		prepareLayout();
		// 先画格子
		drawGrid();// 绘制所有网格
		drawLabels();
	}

    private void prepareLayout() {

        computeRange();

        initAxes();
    }

    private void initAxes() {

    }

    /**
     * Needs lineModel to be set first; with LineModel's defaults of 0 and 100 it gives minAxis 0
     * and maxAxis 110.
     */
    public void computeRange() {

        // The value is scaled first and then rounded outward to int,
        // e.g. 36.5 gives floor(32.85) = 32 and 37.8 gives ceil(41.58) = 42.
        minAxis = (int) Math.floor(lineModel.minValue * 90 / 100);// 最小轴为最小值乘90%
        maxAxis = (int) Math.ceil(lineModel.maxValue * 110 / 100);// 最大轴为最大值乘110%
    }

    public void drawGrid() {
    }

    public void drawLabels() {
    }

    // ==============================
    // accessor
    // ==============================

    public void setLineModel(LineModel lineModel) {
        // Assigned before update() because computeRange reads this model's minValue and maxValue.
        this.lineModel = lineModel;
        this.update();
    }

    // ==============================
    // operators
    // ==============================
	/**
	 * 根据section分组并且后续组根据上一组补头
	 */
	public static LinkedList<SectionGroup> groupBySection(
			ArrayList<PointModel> points) {
		// Groups consecutive points with equal section, and appends each later group's first point
		// to the previous group as well. Trace for sections 0,0,1,1: group 0 gets p0,p1,p2 and
		// group 1 gets p2,p3. An empty or one-point list gives no groups.
		LinkedList<SectionGroup> sectionGroups = new LinkedList<SectionGroup>();
		// Starting value meaning "no previous section", so the first point opens a group as long
		// as its section differs from it.
		int lastSection = -100;
		PointModel point;
		for (int i = 0, count = points.size(); i < count; i++) {
			point = points.get(i);
			final int section = point.section;

			if (lastSection != section) {
				ArrayList<PointModel> list = new ArrayList<PointModel>();

				list.add(point);

				// 补齐
				if (i != 0) {
					// The first point of the new section also closes the previous group, so
					// adjacent groups share that point.
					sectionGroups.getLast().points.add(point);
				}
				// A new section that starts at the last point gets no group of its own. For
				// sections 0,0,1 the result is the single group p0,p1,p2.
				if (i == count - 1) {
					// 最后一组
					break;
				} else {
					sectionGroups.add(new SectionGroup(section, list));
				}
			} else {
				sectionGroups.getLast().points.add(point);
			}
			lastSection = section;
		}
		return sectionGroups;
	}

		/**
		 *  拷贝当前点的前一天
		 */
		public static PointModel copyPreviousDay(PointModel point) {
			PointModel previousDayPoint = new PointModel(point);// 拷贝
			previousDayPoint.isEmpty = true;
			// 绘制起始点
			Calendar calendar = (Calendar) previousDayPoint.date.clone(); // 取起始点时间的副本，不改动原点
			calendar.add(Calendar.DAY_OF_YEAR, -1);
			previousDayPoint.date = calendar;
			// calendarStr and week are rebuilt from the shifted Calendar rather than kept from the
			// copied point.
			previousDayPoint.calendarStr = DateFormatUtil.format(calendar, "MM/dd");
			previousDayPoint.week = DateUtils.getWeekDay(calendar);
			return previousDayPoint;
		}


}
