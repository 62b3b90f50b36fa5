/*
 * Mutable boolean holder that lets callbacks or inner classes change a shared flag.
 */
package com.velnenex.period.base.net;

public class Flag {
    public boolean value;

    public Flag(boolean value) {
        this.value = value;
    }
}
