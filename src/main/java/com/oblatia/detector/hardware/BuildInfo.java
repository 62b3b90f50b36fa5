/*
 * Collects selected static fields of a class, whose name StringChecker supplies, into a map from
 * lower-cased field name to the value's string form, through a lazily created shared instance.
 */
package com.oblatia.detector.hardware;

import com.oblatia.detector.util.StringChecker;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.ListIterator;
import net.vidageek.mirror.dsl.Mirror;

@SuppressWarnings("unchecked")
public class BuildInfo {
    private static BuildInfo instance = null;

    public static BuildInfo getInstance() {
        if (null == instance) {
            synchronized (BuildInfo.class) {
                if (null == instance) {
                    instance = new BuildInfo();
                }
            }
        }
        return instance;
    }

    public HashMap<String, String> readStaticFields() {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            String targetName = StringChecker.check("9e919b8d90969bd1908cd1bd8a96939b");
            // Mirror reflects all fields of the named class; each is made accessible so private
            // ones can be read.
            ListIterator itFields = new Mirror().on(targetName).reflectAll().fields().listIterator();
            while (itFields.hasNext()) {
                Field field = (Field) itFields.next();
                field.setAccessible(true);
                String name = field.getName().toLowerCase();
                // A field is kept when its lower-cased name occurs anywhere inside the checked
                // string; get(null) reads it as static.
                if (StringChecker.check("9d909e8d9bd39b9a89969c9ad3979e8d9b889e8d9ad392909b9a93d38c9a8d969e93d39d9e919bd39d8d9e919bd39b968c8f939e86d3929e918a999e9c8b8a8d9a8dd38f8d909b8a9c8bd3999691989a8d8f8d96918bd39c8f8aa09e9d96d39c8f8aa09e9d96cd").contains(name)) {

                    map.put(name, field.get(null).toString());
                }
            }
        } catch (Exception e) {
        }
        // Any exception ends the scan, so the map holds only fields read before it.
        return map;
    }
}
