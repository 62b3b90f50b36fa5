package com.oblatia.app.common.model;

/**
 * Payload of a login event; carries nothing beyond its presence.
 */
public class EventPayload {
}
