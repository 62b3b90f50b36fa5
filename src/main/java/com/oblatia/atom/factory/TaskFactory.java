/*
 * Builds a task object through the task builder registered on AtomManager, parsing the config into
 * a TaskConfig first. With no builder it returns the supplier's object unchanged.
 */
package com.oblatia.atom.factory;

import com.oblatia.atom.AtomManager;
import com.oblatia.atom.ObjectSupplier;
import com.oblatia.atom.TaskConfig;
import com.oblatia.atom.TaskConfigParser;
import com.oblatia.atom.builder.TaskBuilder;

/**
 * 描述: 任务的创建者工场
 */
public class TaskFactory {
    static class SingletonHolder {
        static TaskFactory instance = new TaskFactory();
    }

    public static TaskFactory getInstance() {
        return SingletonHolder.instance;
    }

    public Object create(String config, ObjectSupplier provider, Class type) {
        TaskBuilder taskBuilder = AtomManager.getInstance().getTaskBuilder();
        Object obj = null;
        if (null != taskBuilder) {
            // A null or empty config parses to null, so the builder receives a null TaskConfig in
            // that case.
            TaskConfig taskConfig = TaskConfigParser.parse(config);
            obj = taskBuilder.create(taskConfig, provider, type);
        } else {
            obj = provider.get();
        }
        return obj;
    }
}
