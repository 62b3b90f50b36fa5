package com.oblatia.app.common.door;

/**
 * The endpoint that serves the door (remote switch) configs.
 */
public class DoorApi {
    public static ApiConfig endpoint = new ApiConfig("http://data.tracker.example", "/door", 0);
}
