package com.oblatia.app.common.abtest.bean;

import java.util.HashMap;

/**
 * One A/B test event to upload: the experiment, the action, and an optional floor, name and
 * value (floor -1 means unset).
 */
public class ABTestPostBean {
    public ABTestBean.ABTestAlias experiment;
    public int action;
    public int floor = -1;
    public String name;
    public String value;
    public HashMap<String, Object> params;
}
