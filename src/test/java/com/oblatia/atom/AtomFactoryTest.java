/*
 * Tests TaskFactory.create with and without a TaskBuilder set on the AtomManager singleton. With
 * no builder the result is the supplier's object; with one, the builder receives the parsed config
 * and the supplier. The @After method clears the builder because it is shared by every later
 * caller.
 */
package com.oblatia.atom;

import static org.junit.Assert.assertEquals;

import com.oblatia.atom.builder.TaskBuilder;
import com.oblatia.atom.factory.TaskFactory;

import org.junit.After;
import org.junit.Test;

public class AtomFactoryTest {

    @After
    public void clearBuilder() {
        AtomManager.getInstance().setTaskBuilder(null);
    }

    @Test
    public void taskFactoryHandsTheParsedConfigToItsBuilder() {
        ObjectSupplier supplier = new ObjectSupplier() {
            @Override
            public Object get() {
                return "plain";
            }
        };
        // The config text alternates keys and values, separated by ';'; with no builder the value
        // 250 has no effect and "plain" comes back.
        assertEquals("plain", TaskFactory.getInstance().create("taskName;sync;delay;250", supplier, String.class));

        AtomManager.getInstance().setTaskBuilder(new TaskBuilder() {
            @Override
            public Object create(TaskConfig config, ObjectSupplier provider, Class type) {
                return config.taskName + "@" + config.delay + ":" + config.mode + ":" + provider.get();
            }
        });
        // Traced: taskName is "sync", delay is 250 and mode is "bg", so the builder returns
        // "sync@250:bg:plain".
        assertEquals("sync@250:bg:plain",
                TaskFactory.getInstance().create("taskName;sync;delay;250;mode;bg", supplier, String.class));
    }
}
