/*
 * Starts the wrapper with WrapperInit, writes a boolean and a string through the "append_ua" cache
 * from CacheManager and saves it. It then reads them back through a new QuavolixFileCache of the
 * same name. restore must load the file, and typed reads must return the stored type, or null when
 * the type asked for does not match.
 */
package com.quavolix.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.oblatia.sdk.wrapper.cache.CacheManager;
import com.oblatia.sdk.wrapper.init.WrapperInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheTest {

    @Test
    public void savedValuesAreRestoredFromTheCacheFile() {
        WrapperInit.init(RuntimeEnvironment.getApplication());
        AbstractQuavolixCache cache = CacheManager.getInstance().getCache("append_ua");
        cache.put("append", true);
        cache.put("name", "web");
        assertEquals(Boolean.TRUE, cache.save());

        // A new instance built on the same name starts from the file, so the reads below check
        // what save wrote.
        QuavolixFileCache reread = new QuavolixFileCache(RuntimeEnvironment.getApplication(), "append_ua");
        assertEquals(Boolean.TRUE, reread.restore());
        assertEquals(Boolean.TRUE, reread.get("append", boolean.class));
        assertEquals("web", reread.getString("name", ""));
        // "name" holds text, so asking for an Integer gives null rather than a converted value.
        assertNull(reread.get("name", Integer.class));
    }
}
