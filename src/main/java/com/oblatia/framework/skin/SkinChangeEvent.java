package com.oblatia.framework.skin;

/**
 * Posted when the skin changes, so screens can paint themselves again.
 */
public class SkinChangeEvent {
}
