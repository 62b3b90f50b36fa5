/*
 * Holds the map key under which BehaviorAPI stores the behavior server's base URL.
 */
package com.oblatia.app.common.behaviorstatistics;

public class BehaviorConstants {
	public static final String BEHAVIOR_SERVER_KEY = "behavior_server";
}
