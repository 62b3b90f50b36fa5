/*
 * Declares getExp and getIsol, tagged with the protocol name IABTestFunction.
 */
package com.oblatia.framework.summer;

@ProtocolShadow("IABTestFunction")
public interface IABTest {
    String getExp();

    String getIsol();
}
