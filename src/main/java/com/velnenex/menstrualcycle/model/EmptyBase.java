/*
 * Declares no fields or methods, only the implicit default constructor.
 */
package com.velnenex.menstrualcycle.model;

public class EmptyBase {
}
