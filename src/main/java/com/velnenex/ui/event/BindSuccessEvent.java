package com.velnenex.ui.event;

/**
 * Posted on the EventBus once the account's bindings were reloaded after a successful bind.
 */
public class BindSuccessEvent {
}
