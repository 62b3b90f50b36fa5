package com.oblatia.atom;

/** Makes the object a factory hands out when no builder takes over. */
public interface ObjectSupplier {
    Object get();
}
