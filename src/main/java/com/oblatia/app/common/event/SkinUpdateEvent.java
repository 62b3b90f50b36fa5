package com.oblatia.app.common.event;

/**
 * Posted when the skin or night mode changes, so screens reapply it.
 */
public class SkinUpdateEvent {
}
