/*
 * Copies a lookup response into public fields using optInt and optString, so a missing key becomes
 * 0, including platform, or an empty string.
 */
package com.velnenex.ui.activity.user.retrieve;

import org.json.JSONObject;

public class RetrieveResult {
	public int id;
	public String username;
	public int platform = -1;
	public int time;

	public RetrieveResult(JSONObject jsonObject) {
		id = jsonObject.optInt("id");
		username = jsonObject.optString("username");
		platform = jsonObject.optInt("platform");
		time = jsonObject.optInt("time");
	}
}
