package com.oblatia.framework.summer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.statistics.apm.session.ApmSession;

import com.velnenex.calendar.procotol.ToolRedProtocal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProtocolInterpreterTest {

    @Test
    public void createFindsImplementationByKeyAndAnswersDefaultsWithoutOne() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // IStat_Key names IStatImpl in summer.data; the proxy forwards to a fresh IStatImpl.
        IStat stat = ProtocolInterpreter.getDefault().create(IStat.class);
        assertEquals(ApmSession.getInstance().getSessionId(), stat.getSessionId());

        // ToolRed has no data class: calls answer the type's default.
        ToolRedProtocal toolRed = ProtocolInterpreter.getDefault().create(ToolRedProtocal.class);
        assertNull(toolRed.getPregnanyTaostString(RuntimeEnvironment.getApplication()));
        IFramework framework = ProtocolInterpreter.getDefault().create(IFramework.class);
        // IFrameworkFunction is registered, but its implementation has no isNightMode.
        assertFalse(framework.isNightMode());
    }
}
