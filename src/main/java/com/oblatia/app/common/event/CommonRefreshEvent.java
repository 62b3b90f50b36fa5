package com.oblatia.app.common.event;

/**
 * Posted when screens showing the user's settings should refresh.
 */
public class CommonRefreshEvent {
}
