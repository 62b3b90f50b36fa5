/*
 * Holds one public mutable flag, enabled, which starts out false.
 */
package com.oblatia.common.apm.c.http;

public class RequestState
{
    public boolean enabled = false;
}
