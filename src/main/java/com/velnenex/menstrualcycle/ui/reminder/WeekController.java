/*
 * Keeps the weekday selection as seven WeekItem rows and a parallel list of 0/1 flags, with index
 * 0 for Monday through 6 for Sunday, in one lazily created shared instance. parseDefault loads a
 * colon-separated flag string into both lists. updateFlag changes a single flag without touching
 * the rows' checked state.
 */
package com.velnenex.menstrualcycle.ui.reminder;

import com.oblatia.sdk.core.Logger2;

import java.util.ArrayList;
import java.util.List;

public class WeekController {
    private String tag = WeekController.class.getSimpleName();
    private static WeekController instance;
    private List<WeekItem> weeks = new ArrayList<WeekItem>();
    public ArrayList<Integer> selectedFlags = new ArrayList<Integer>();//长度为一周的天数

    public static WeekController getInstance(){
        if(instance == null){
            instance = new WeekController();
        }
        return instance;
    }

    /**
     * Field initializers run before this body, so weeks is empty and initWeeks runs on each
     * construction.
     */
    public WeekController() {
        if(weeks.size() == 0){
            initWeeks();
        }
    }

    /**
     * Rebuilds the list with one position replaced, then refills selectedFlags in place so other
     * holders of it see the change. E.g. all zeros with updateFlag(2, true) gives [0,0,1,0,0,0,0];
     * an index outside the list changes nothing.
     */
    public void updateFlag(int index, boolean flag){
        Logger2.log(tag, "更新索引为：" + index + "  flag为：" + flag);
        Logger2.log(tag, "现在list为：" + selectedFlags.toString());
        ArrayList<Integer> copy = new ArrayList<Integer>();
        int length = selectedFlags.size();
        for (int i=0; i<length; i++){
            if(i==index){
                if(flag){
                    copy.add(1);
                }else{
                    copy.add(0);
                }
            }else{
                copy.add(selectedFlags.get(i));
            }
        }
        selectedFlags.clear();
        selectedFlags.addAll(copy);
        Logger2.log(tag, "完成后list为：" + selectedFlags.toString());
    }

    /**
     * 解析选定的每一周
     * @param defaultVal
     */
    public void parseDefault(String defaultVal){
        try {
            Logger2.log(tag, "传递默认值为："+defaultVal);
            // Null or empty input resets to seven unchecked days and seven zero flags; a non-empty
            // string with no colon leaves both lists as they are.
            if(defaultVal!=null&&!defaultVal.equals("")){
                if(defaultVal.contains(":")){
                    selectedFlags.clear();
                    String[] init = defaultVal.split(":");
                    //规定顺序数组存储
                    for (int i=0; i < init.length; i++){
                        // Expects at most seven fields in Monday-first order. With fewer, the
                        // remaining rows keep their earlier checked state and the flag list is
                        // shorter.
                        selectedFlags.add(Integer.valueOf(init[i]));
                        weeks.get(i).checked = Integer.valueOf(init[i])==1;
                    }
                }
            }else{
                selectedFlags.clear();
                initWeeks();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public List<WeekItem> getWeeks() {
        return weeks;
    }

    /**
     * Rebuilds seven unchecked rows from Monday to Sunday, but seeds zero flags only when the flag
     * list is empty, so existing flags survive.
     */
    private void initWeeks() {
        weeks.clear();
        WeekItem item1 = new WeekItem();
        item1.label = "每周一";
        item1.checked = false;
        weeks.add(item1);

        WeekItem item2 = new WeekItem();
        item2.label = "每周二";
        item2.checked = false;
        weeks.add(item2);
        WeekItem item3 = new WeekItem();
        item3.label = "每周三";
        item3.checked = false;
        weeks.add(item3);

        WeekItem item4 = new WeekItem();
        item4.label = "每周四";
        item4.checked = false;
        weeks.add(item4);
        WeekItem item5 = new WeekItem();
        item5.label = "每周五";
        item5.checked = false;
        weeks.add(item5);

        WeekItem item6 = new WeekItem();
        item6.label = "每周六";
        item6.checked = false;
        weeks.add(item6);
        WeekItem item7 = new WeekItem();
        item7.label = "每周日";
        item7.checked = false;
        weeks.add(item7);
        if(selectedFlags.size()==0){
            //index 星期一：0
            //index 星期二：1
            //index 星期三：2
            //index 星期四：3
            //index 星期五：4
            //index 星期六：5
            //index 星期日：6
            selectedFlags.add(0);
            selectedFlags.add(0);
            selectedFlags.add(0);
            selectedFlags.add(0);
            selectedFlags.add(0);
            selectedFlags.add(0);
            selectedFlags.add(0);
        }
    }
}
