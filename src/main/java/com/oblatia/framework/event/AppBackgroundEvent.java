package com.oblatia.framework.event;

/**
 * Posted when the app's last visible activity stops.
 */
public class AppBackgroundEvent {
}
