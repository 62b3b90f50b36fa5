package com.oblatia.atom.builder;

import com.oblatia.atom.ObjectSupplier;
import com.oblatia.atom.TaskConfig;

/** Makes the object of a configured task, in place of the supplier's. */
public interface TaskBuilder {
    Object create(TaskConfig config, ObjectSupplier provider, Class type);
}
