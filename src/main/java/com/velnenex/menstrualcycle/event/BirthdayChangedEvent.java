package com.velnenex.menstrualcycle.event;

/**
 * Posted on the EventBus after the user's birthday is saved.
 */
public class BirthdayChangedEvent {
}
