package com.quavolix.wukong.analytics.entity;

/** Where a view to expose was found: its id, cache key and page. */
public class ExposeEvent {
    public String id;
    public String key;
    public String pageName;
}
