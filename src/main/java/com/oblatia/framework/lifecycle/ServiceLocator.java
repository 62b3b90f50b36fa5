package com.oblatia.framework.lifecycle;

/**
 * The same holder as {@link ActivityStackHolder}, under the name the watchers use.
 */
public class ServiceLocator extends ActivityStackHolder {
    private ServiceLocator() {
    }
}
