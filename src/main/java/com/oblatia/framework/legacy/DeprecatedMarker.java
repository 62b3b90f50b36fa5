/*
 * Empty class whose only content is the deprecation annotation.
 */
package com.oblatia.framework.legacy;

@Deprecated
public class DeprecatedMarker {
}
