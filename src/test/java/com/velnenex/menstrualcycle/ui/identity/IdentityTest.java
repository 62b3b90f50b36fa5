package com.velnenex.menstrualcycle.ui.identity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.oblatia.framework.summer.ProtocolInterpreter;
import com.velnenex.menstrualcycle.R;
import com.velnenex.menstrualcycle.iconfont.AppSettings;
import com.velnenex.menstrualcycle.iconfont.DataSaver;
import com.velnenex.menstrualcycle.protocol.CalendarRouterMainStub;
import com.velnenex.menstrualcycle.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.velnenex.menstrualcycle.AppProcessRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** First-run identity setting, the life-stage switch and the mode settings. */
@RunWith(AppProcessRunner.class)
public class IdentityTest {

    private static CalendarRouterMainStub calendar() {
        return ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class);
    }

    private static void clickOk() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's ToastUtils shows a Toast with its own view; the text sits in that view. */
    public static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString();
    }

    private static String nextActivity() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void normalUserWithoutChoicesGetsTheDefaultCycleAndGoesHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdentitySettingActivity.class)
                .putExtra("mode", calendar().getIdentifyModelValue_NORMAL());
        IdentitySettingActivity activity = Robolectric.buildActivity(IdentitySettingActivity.class, intent).setup().get();
        activity.findViewById(R.id.tv_go).performClick();
        clickOk();
        assertEquals(5, DataSaver.getInstance(activity).getAccountLevel());
        assertEquals(30, DataSaver.getInstance(activity).getAccountMode());
        assertFalse(AppSettings.isFirstStart());
        assertEquals(HomeActivity.class.getName(), nextActivity());
    }

    @Test
    public void pregnantUserMustGiveTheDueDate() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdentitySettingActivity.class)
                .putExtra("mode", calendar().getIdentifyModelValue_PREGNANCY_BABY());
        IdentitySettingActivity activity = Robolectric.buildActivity(IdentitySettingActivity.class, intent).setup().get();
        activity.findViewById(R.id.tv_go).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.config_yuchan_zero), toastText());
        assertEquals(null, nextActivity());
    }

    @Test
    public void switchingToTryingToConceiveSavesTheModeAndOpensItsSettings() {
        ModeChangeActivity activity = Robolectric.buildActivity(ModeChangeActivity.class).setup().get();
        activity.findViewById(R.id.rl_mode_change_beiyun).performClick();
        clickOk();
        assertEquals(calendar().getIdentifyModelValue_PREGNANCY_PREPARE(), calendar().getIdentifyModelValue());
        assertEquals(ModeSettingActivity.class.getName(), nextActivity());
    }

    @Test
    public void modeSettingsShowAndSaveThePickedCycleLength() {
        DataSaver.getInstance(RuntimeEnvironment.getApplication()).setAccountMode(32);
        ModeSettingActivity activity = Robolectric.buildActivity(ModeSettingActivity.class).setup().get();
        activity.findViewById(R.id.rl_mode_period_circle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnOk).performClick();
        assertEquals("32天", ((TextView) activity.findViewById(R.id.tv_period_circle_content)).getText().toString());
        assertEquals(32, DataSaver.getInstance(activity).getAccountMode());
    }
}
