/*
 * Builds a result object by parsing the config into a TaskConfig and handing it, with the supplier
 * and type, to the result builder registered on AtomManager.
 */
package com.oblatia.atom.factory;

import com.oblatia.atom.AtomManager;
import com.oblatia.atom.ObjectSupplier;
import com.oblatia.atom.TaskConfig;
import com.oblatia.atom.TaskConfigParser;
import com.oblatia.atom.builder.ResultBuilder;

/**
 * 描述: 结果的创建者工场
 */
public class ResultFactory {
    static class SingletonHolder {
        static ResultFactory instance = new ResultFactory();
    }

    public static ResultFactory getInstance() {
        return SingletonHolder.instance;
    }

    public Object create(String config, ObjectSupplier provider, Class type) {
        ResultBuilder resultBuilder = AtomManager.getInstance().getResultBuilder();
        Object obj = null;
        // Without a registered builder the supplier is never asked, so the result is null. An
        // empty config reaches the builder as a null TaskConfig.
        if (null != resultBuilder) {
            TaskConfig taskConfig = TaskConfigParser.parse(config);
            obj = resultBuilder.create(taskConfig, provider, type);
        }
        return obj;
    }
}
