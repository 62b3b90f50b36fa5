/*
 * Produces an object either through the proxy builder registered on AtomManager or, when none is
 * set, directly from the supplier.
 */
package com.oblatia.atom.factory;

import com.oblatia.atom.AtomManager;
import com.oblatia.atom.ObjectSupplier;
import com.oblatia.atom.builder.ProxyBuilder;

/**
 * 描述: Proxy or Object
 */
public class ProxyCreator {
    static class SingletonHolder {
        static ProxyCreator instance = new ProxyCreator();
    }

    public static ProxyCreator getInstance() {
        return SingletonHolder.instance;
    }

    public Object create(String config, ObjectSupplier provider, Class type) {
        ProxyBuilder proxyFactory = AtomManager.getInstance().getProxyBuilder();
        Object obj = null;
        if (null != proxyFactory) {
            String proxyId = config;
            try {
                // For "proxy;login" the id becomes "login". With no second field the split throws,
                // the trace is printed, and the whole config string is kept as the id.
                proxyId = config.split(";")[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
            obj = proxyFactory.create(proxyId, provider, type);
        } else {
            obj = provider.get();
        }
        return obj;
    }
}
