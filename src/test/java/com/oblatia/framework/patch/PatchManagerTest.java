/*
 * Checks PatchManager.needsDownload against what PatchStorage records as valid. A patch needs
 * downloading until its version and tag are marked valid; afterwards, even a changed url and tag
 * do not make it needed again.
 */
package com.oblatia.framework.patch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PatchManagerTest {

    @Test
    public void aPatchIsNeededUntilItsVersionAndTagAreMarkedValid() {
        Application app = RuntimeEnvironment.getApplication();
        PatchManager.getInstance().init(app);
        PatchInfo info = new PatchInfo("patch", "md5-abc", "https://example.invalid/patch.zip", "19.1");
        assertTrue(PatchManager.getInstance().needsDownload(info));

        // Marks the same version and tag that info carries.
        new PatchStorage(app).markValid("19.1", "md5-abc");
        assertFalse(PatchManager.getInstance().needsDownload(info));
        info.url = "";
        info.tag = "other";
        assertFalse(PatchManager.getInstance().needsDownload(info));
    }
}
