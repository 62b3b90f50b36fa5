package com.oblatia.framework.requester;

/**
 * What the call adapters are made for.
 */
public interface Requester {
    ApiFactory getApiFactory();
}
