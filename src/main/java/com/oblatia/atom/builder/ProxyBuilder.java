package com.oblatia.atom.builder;

import com.oblatia.atom.ObjectSupplier;

/** Makes the object for a proxy id, in place of the supplier's. */
public interface ProxyBuilder {
    Object create(String proxyId, ObjectSupplier provider, Class type);
}
