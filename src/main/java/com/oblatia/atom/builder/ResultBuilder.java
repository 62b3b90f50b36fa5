package com.oblatia.atom.builder;

import com.oblatia.atom.ObjectSupplier;
import com.oblatia.atom.TaskConfig;

/** Makes the result object of a configured task. */
public interface ResultBuilder {
    Object create(TaskConfig config, ObjectSupplier provider, Class type);
}
