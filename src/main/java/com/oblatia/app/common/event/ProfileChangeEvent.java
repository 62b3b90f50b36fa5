package com.oblatia.app.common.event;

/**
 * Posted when the user's profile has changed.
 */
public class ProfileChangeEvent {
}
