/*
 * Declares an empty public class with no fields or methods.
 */
package com.oblatia.app.common.door.sync;

public class Marker {}
