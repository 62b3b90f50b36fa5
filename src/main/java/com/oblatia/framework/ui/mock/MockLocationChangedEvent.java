package com.oblatia.framework.ui.mock;

/** Posted when the mocked location settings change. */
public class MockLocationChangedEvent {
}
