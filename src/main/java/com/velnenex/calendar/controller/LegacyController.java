/*
 * Empty deprecated class; only its annotations carry anything.
 */
package com.velnenex.calendar.controller;

import android.annotation.SuppressLint;

@Deprecated
@SuppressLint("SimpleDateFormat")
public class LegacyController {
}
