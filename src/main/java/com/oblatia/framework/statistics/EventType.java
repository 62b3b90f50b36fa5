package com.oblatia.framework.statistics;

/**
 * Kinds of statistics events; page, fragment and app-create events carry their source.
 */
public enum EventType {
    TYPE_EVENT, TYPE_PAGE, TYPE_FRAGMENT, TYPE_APP_CREATE
}
