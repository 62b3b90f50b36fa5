package com.quavolix.wukong.analytics.listener;

/** Told of a tracked click on its view, after the click is reported. */
public interface ClickListener {
    void onClick(int eventType);
}
