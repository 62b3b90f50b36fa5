/*
 * Collects trace trees per login bucket and flattens their leaves into a JSON array. The array is
 * posted through TraceDataManager, after which the bucket is cleared. addTrace feeds the cache.
 * For MenstrualModel components, trackComposite first prunes leaf keys shared with traces recorded
 * since the last upload. uploadTraces, which onRecordsPosted also triggers, serialises each cached
 * tree, resets recentTraces and posts any result. Serialising also remembers each "switch" leaf in
 * switchCache. Separately, a synchronized day-to-int map is loaded from the pregnancy manager on
 * construction and can be refreshed or edited by date.
 */
package com.velnenex.calendar.db.trace;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.util.DateFormatter;

import dagger.Lazy;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * 埋点数据控制：按用户缓存trace，转为JSON后上传。
 */
public class TraceDataControl {

    /**
     * Filled by CalendarApp.inject in the constructor. Used only in uploadTraces.
     */
    @Inject
    Lazy<TraceDataManager> managerLazy;

    /**
     * Switched to true by uploadTraces whenever it posts a non-empty array. Nothing in this class
     * sets it back to false.
     */
    private boolean enabled = false;

    /**
     * The outer key is the int produced in getCurrentUserTraces. The inner map depends on each
     * Traceable's equals and hashCode.
     */
    private HashMap<Integer,HashMap<Traceable, TraceDataComponent>> userTraces = new HashMap<Integer, HashMap<Traceable, TraceDataComponent>>();//<userid,data>
    /**
     * 最近一天的更新类型，暂存是为了更新switch类日志时获取
     */
    private HashMap<String, TraceDataComponent> switchCache = new HashMap<String, TraceDataComponent>();

    /**
     * Day-level values. DateKey makes calendars that reduce to the same start of day share one
     * entry.
     */
    private Map<DateKey, Integer> valuesByDate = new HashMap<DateKey, Integer>();

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getCachedValue(String key, String pdateStr) {
        TraceDataComponent component = switchCache.get(key + pdateStr);
        if (component != null)
            return component.getData();
        return null;
    }

    /**
     * A null calendar looks up today. Days with no entry read as 0.
     */
    public synchronized int getValueByDate(Calendar c) {
        DateKey curKey = new DateKey(c);
        if(valuesByDate.containsKey(curKey)){
            return valuesByDate.get(curKey);
        }
        return 0;
    }

    public synchronized void setValueByDate(Calendar c, int value) {
        DateKey curKey = new DateKey(c);
        valuesByDate.put(curKey, value);
    }

    /**
     * Fills the map only while it is empty and only when the pregnancy manager reports trace
     * dates. A null values map leaves it untouched.
     */
    private synchronized void loadDateValues() {
        List dateList = CalendarController.getInstance().getPregnancyManager().getTraceDateList();
        if (dateList != null && dateList.size() > 0 && valuesByDate.isEmpty()) {
            Map<Calendar,Integer> values = CalendarController.getInstance().getPregnancyManager().getDateValues(dateList);
            if(values != null){
                Iterator<Map.Entry<Calendar, Integer>> it = values.entrySet().iterator();
                while(it.hasNext()){
                    Map.Entry<Calendar, Integer> entry = it.next();
                    Calendar c = entry.getKey();
                    Integer value = entry.getValue();
                    if(c != null && value != null){
                        valuesByDate.put(new DateKey(c), value);
                    }
                }
            }
        }
    }

    /**
     * Unlike loadDateValues, this merges even when the map already has entries. Same-day keys are
     * overwritten, and days missing from the new values keep their old value.
     */
    public synchronized void refreshDateValues() {
        List dateList = CalendarController.getInstance().getPregnancyManager().getTraceDateList();
        if (dateList != null && dateList.size() > 0) {
            Map<Calendar,Integer> values = CalendarController.getInstance().getPregnancyManager().getDateValues(dateList);
            Iterator<Map.Entry<Calendar, Integer>> it = values.entrySet().iterator();
            while(it.hasNext()){
                Map.Entry<Calendar, Integer> entry = it.next();
                Calendar c = entry.getKey();
                Integer value = entry.getValue();
                if(c != null && value != null){
                    valuesByDate.put(new DateKey(c), value);
                }
            }
        }
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM makes that
     * initialisation happen once.
     */
    private static class SingletonHolder {
        static TraceDataControl instance = new TraceDataControl();
    }

    public static TraceDataControl getInstance() {
	    return SingletonHolder.instance;
    }
    
    /**
     * Every construction, including the inject adapter's newInstance, injects managerLazy and then
     * queries the pregnancy manager for date values.
     */
    public TraceDataControl(){
    	CalendarApp.inject(this);
        this.loadDateValues();
    }

    /**
     * 根据当前userid查找一级缓存,如果为空,新建一个放入当前的缓存中
     */
    private HashMap<Traceable, TraceDataComponent> getCurrentUserTraces() {
        // Casting the long login time keeps its low 32 bits. A new login time opens a fresh
        // bucket, and older buckets are not removed here.
        int userId = (int) BizHelper.getInstance().getLoginTime();
        HashMap<Traceable, TraceDataComponent> temp = userTraces.get(userId);
        if (temp == null) {
            temp = new HashMap<Traceable, TraceDataComponent>();
            userTraces.put(userId, temp);
        }
        return temp;
    }

    /**
     * 记录每个类的最新改动在缓存里面，上传之后清除所有缓存
     */
    public void addTrace(Traceable object, TraceDataComponent model) {
        // trackComposite runs on every call, but only the first model cached for a Traceable is
        // kept. Later models for that object are ignored until the bucket is cleared.
        trackComposite(model);
        if (!getCurrentUserTraces().containsKey(object))
            getCurrentUserTraces().put(object, model);
    }

    /**
     * 将当前用户缓存的trace转为JSON上传，然后清空缓存
     */
    public void uploadTraces() {
        // All entries share one array. Each value is flattened into it, recentTraces is reset and
        // the value's contents are cleared, so a tree is serialised only once.
        JsonArray jsonArray = new JsonArray();
        for (Map.Entry<Traceable, TraceDataComponent> entry : getCurrentUserTraces().entrySet()) {
            Traceable key = entry.getKey();
            TraceDataComponent value = entry.getValue();
            if (key != null && value != null) {
                appendToJson(value, jsonArray);
                // Because recentTraces is emptied here, trackComposite only compares against
                // MenstrualModel traces added after the most recent upload.
                clearRecentTraces(jsonArray);
                value.removeComposite();
            }
        }
        Logger2.d("TraceDataControl", jsonArray.toString());
        if (jsonArray.size() > 0) {
        	setEnabled(true);
        	// The returned HttpResult is not inspected, so the bucket below is cleared whether or
        	// not the post succeeded.
        	managerLazy.get().postTraces(new HttpClient(), jsonArray);
        }
        //清除所有二级缓存
        clearCurrentTraces();
    }

    /**
     * MenstrualModel components tracked since the last upload. They are read and changed only in
     * synchronized methods.
     */
    private List<TraceDataComponent> recentTraces = new ArrayList<TraceDataComponent>();

    /**
     * 上传后清除
     */
    private synchronized void clearRecentTraces(JsonArray jsonArray) {
        recentTraces.clear();
    }

    /**
     * 记录MenstrualModel的trace，并从之前记录的trace中移除相同key的叶子数据
     */
    private synchronized void trackComposite(TraceDataComponent component) {
        // Only components whose key equals the simple name "MenstrualModel" are pruned and
        // remembered. Any other component passes through unchanged.
        if (null != component && MenstrualModel.class.getSimpleName().equals(component.getKey())) {
            //1.删除其他trace中的相同key的元素
            List<String> canRemoveKeyList = new ArrayList<String>(2);
            Map<String,TraceDataComponent> compositeMap = component.getCompositeMap();
            for(Map.Entry<String,TraceDataComponent> entry : compositeMap.entrySet()){
                String key = entry.getKey();
                TraceDataComponent leaf = entry.getValue();
                if(leaf.isLeafData() && leaf instanceof TraceDataLeaf){
                    canRemoveKeyList.add(key);
                }
            }
            for(String key : canRemoveKeyList){
                for(TraceDataComponent trace : recentTraces){
                    // When an earlier trace gives up a key, the new component drops it as well.
                    // For example, if both hold leaf "a", neither keeps "a". The identity check
                    // skips a component that was already tracked.
                    if(trace != component && trace.removeComposite(key)){
                        component.removeComposite(key);
                    }
                }
            }
            // The component is appended even if it is already in the list.
            recentTraces.add(component);
        }
    }

    /**
     * 处理单个trace后清除其数据，并清空当前缓存
     */
    public void flushTrace(TraceDataComponent component) {
        // Serialising here still records any "switch" leaf in switchCache before the component's
        // contents are cleared.
        if (null != component) {
            if (null != component) {
                JsonArray jsonArray = new JsonArray();
                appendToJson(component, jsonArray);
                component.removeComposite();
            }
        }
        //清除所有二级缓存
        clearCurrentTraces();
    }

    /**
     * Depth-first flattening. A TraceDataLeaf becomes one JSON object, and any other node recurses
     * into its children in map order. A null child map or a null object from buildJsonObject adds
     * nothing.
     */
    private void appendToJson(TraceDataComponent component, JsonArray jsonArray) {
        if (component == null)
            return;
        if (component.isLeafData() && component instanceof TraceDataLeaf) {
            JsonObject jsonObject = buildJsonObject(component);
            if (jsonObject != null)
                jsonArray.add(jsonObject);
        } else {
            Map<String, TraceDataComponent> cmpositeMap = component.getCompositeMap();
            if (cmpositeMap != null) {
                Iterator<Map.Entry<String, TraceDataComponent>> it = cmpositeMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, TraceDataComponent> c = it.next();
                    TraceDataComponent t = c.getValue();
                    appendToJson(t, jsonArray);
                }
            }
        }
    }

    /**
     * Returns null to drop a leaf. Otherwise it returns an object with date, key, value, pre_value
     * and st.
     */
    private JsonObject buildJsonObject(TraceDataComponent component) {

        //如果月经完毕 设置月经结束日期为非生理期 并且判断是否有本日为排卵日的情况
        if ("is_menstruation_finished".equals(component.getKey()) && Boolean.valueOf(component.getData())) {
            //判断是否有本日为排卵日的情况
            int type = 0;
            try {
                // The primary key must be in yyyyMMdd form. On a parse failure type stays 0, so
                // the leaf is dropped.
                Date date = DateFormatter.getInstance().parse("yyyyMMdd", component.getPrimaryKey());
                Calendar pCalendar = Calendar.getInstance();
                pCalendar.setTime(date);
                //判断是否在生理期内
                type = CalendarController.getInstance().getCycleManager().getDayType(pCalendar);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            //只有类型为1或-100时才继续生成数据
            if (type == 1 || type == -100) {
            } else {
                return null;
            }
        }
        //更新一个缓存类型  方便更改类型的时候能获得上一次的数据
        if ("switch".equalsIgnoreCase(component.getKey())) {
            // Matching "switch" ignores case, but the stored key keeps the leaf's own spelling. A
            // later leaf with the same key and date replaces the earlier one.
            switchCache.put(component.getKey() + component.getPrimaryKey(), component);
        }
        JsonObject json = new JsonObject();
        json.addProperty("date", component.getPrimaryKey());
        json.addProperty("key", component.getKey());
        json.addProperty("value", component.getData());
        // The cast relies on appendToJson passing only TraceDataLeaf instances here.
        json.addProperty("pre_value", ((TraceDataLeaf) component).getLastData());
        json.addProperty("st", component.getTimestemp());
        return json;
    }

    /**
     * 清空当前用户的trace缓存
     */
    public void clearCurrentTraces() {
        // Only the current login bucket is emptied. Other buckets in userTraces remain.
        getCurrentUserTraces().clear();
    }


    /**
     * Finishing a posting of records triggers a full trace upload for the current bucket.
     */
    public void onRecordsPosted() {
        uploadTraces();
    }
}
