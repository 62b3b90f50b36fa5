package com.oblatia.sdk.core;

/** The app log under the name some callers use: everything is {@link Logger2}'s. */
public class Log extends Logger2 {
}
