package com.velnenex.ui.event;

/**
 * Posted on the EventBus when an entered verification code must be cleared.
 */
public class ClearCodeEvent {
}
