/*
 * Checks a set of UI kit widgets and helpers one by one, each on a plain Robolectric activity or
 * on a screen from the kit. The covered parts are the title bar, WheelView dragging, the status
 * bar icon colour, QR codes, A/B time posted by a LinganFragment, LoadingView states,
 * LinearListView layout, the gallery adapter and permission dialogs. The wheel tests measure and
 * lay out the view by hand, then feed it synthetic touch events. The A/B test turns off statistics
 * upload so the stored GaDAO records can be counted.
 */
package com.oblatia.framework.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.statistics.GaManager;
import com.oblatia.framework.statistics.StatisticsConfig;
import com.oblatia.framework.statistics.batch.a.GaConfig;
import com.oblatia.framework.statistics.batch.a.GaHelper;
import com.oblatia.framework.statistics.batch.db.GaBean;
import com.oblatia.framework.statistics.batch.db.GaDAO;
import com.oblatia.framework.ui.abtest.ui.UiABTest;
import com.oblatia.framework.ui.base.LinganFragment;
import com.oblatia.framework.ui.common.TitleBarCommon;
import com.oblatia.framework.ui.mock.SpMockLocationActivity;
import com.oblatia.framework.ui.statusbar.StatusBarConfig;
import com.oblatia.framework.ui.statusbar.StatusBarManager;
import com.oblatia.framework.ui.util.PermissionDialogHelper;
import com.oblatia.framework.ui.util.QrCodeUtils;
import com.oblatia.framework.ui.views.IndicatorScrollGallery;
import com.oblatia.framework.ui.views.LinearListView;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The UI kit's base screen title bar and A/B time, loading view, linear list, wheel, status bar and QR code helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UiKitTest {

    /** A page in an A/B test, as a screen's fragment sets it up. */
    public static class TimedPage extends LinganFragment {
        /**
         * No layout resource is supplied. The page only needs its A/B set-up, not any views.
         */
        @Override
        protected int getLayoutId() {
            return 0;
        }

        @Override
        protected void initViews(View view) {
            // The experiment key "home_exp" is set before setAbTest so the page's time is posted
            // under that key.
            UiABTest test = new UiABTest();
            test.exp_key = "home_exp";
            setAbTest(test);
        }
    }

    private static MotionEvent event(int action, float y) {
        // Down time and event time are both now, x is fixed at 50, and only y and the action
        // change between events.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, y, 0);
    }

    @Test
    public void theTitleBarsBackIconClosesTheScreen() {
        AppContext.init(RuntimeEnvironment.getApplication());
        SpMockLocationActivity screen = Robolectric.buildActivity(SpMockLocationActivity.class).setup().get();
        ((TitleBarCommon) screen.getTitleBar()).getLeftIconView().performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void draggingTheWheelUpSelectsLaterItemsAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        wheel.setItems(new String[]{"1", "2", "3", "4", "5", "6"});
        wheel.setCurrentItem(1);
        // The width is fixed at 300 and the height is left unspecified, so the wheel picks its own
        // height before layout.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
        final List<Integer> changes = new ArrayList<>();
        wheel.addChangingListener(new WheelView.OnChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                // Only the new index is kept. The last entry must match the final selection.
                changes.add(newValue);
            }
        });
        // The test treats the measured height as five item rows.
        float itemHeight = wheel.getMeasuredHeight() / 5f;
        wheel.onTouchEvent(event(MotionEvent.ACTION_DOWN, 300));
        // Dragging up by 2.2 item heights from item 1 moves two whole items: 1 + 2 = 3.
        wheel.onTouchEvent(event(MotionEvent.ACTION_MOVE, 300 - itemHeight * 2.2f));
        assertEquals(3, wheel.getCurrentItem());
        assertEquals(3, (int) changes.get(changes.size() - 1));

        // A non-cyclic wheel stops at its last item.
        wheel.onTouchEvent(event(MotionEvent.ACTION_MOVE, 300 - itemHeight * 20));
        assertEquals(5, wheel.getCurrentItem());
    }

    @Test
    public void aLightPageColourGetsDarkStatusBarIcons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The page id map gives this Activity class a white colour, and initStatusBar applies it.
        StatusBarManager.getInstance().setConfig(StatusBarConfig.builder()
                .setColor(Color.WHITE).setDarkColor(Color.BLACK)
                .setPageIds(Collections.singletonMap(Activity.class.getName(), Color.WHITE)).build());
        StatusBarManager.getInstance().initStatusBar(activity);
        assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
        // A white bar must set the light-status-bar flag, so the icons are drawn dark.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        StatusBarManager.getInstance().setStatusBarColor(activity, 0xFF202020, Color.BLACK);
        // After switching to the dark 0xFF202020, the flag must be cleared again.
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void qrCodeReadsBackAsItsContent() throws Exception {
        // The text mixes non-ASCII characters with a URL, so a correct round trip also checks the
        // encoding of the text.
        Bitmap bitmap = QrCodeUtils.createQrCode("经期日历 https://example.org/invite?id=42", 200, 200);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // ZXing's reader needs a luminance source built from the bitmap's ARGB pixels, binarized
        // before decoding.
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals("经期日历 https://example.org/invite?id=42", new QRCodeReader().decode(binary).getText());
        assertNotEquals(null, bitmap);
    }

    @Test
    public void aSlowDragTurnsTheWheelAsFarAsTheFinger() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        wheel.setItems(new String[]{"1", "2", "3", "4", "5", "6"});
        wheel.setCurrentItem(1);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
        float itemHeight = wheel.getMeasuredHeight() / 5f;
        wheel.onTouchEvent(event(MotionEvent.ACTION_DOWN, 300));
        // Each small move redraws the wheel before the next one arrives.
        for (int step = 1; step <= 5; step++) {
            // Five moves of 0.44 item heights add up to 2.2 items, the same distance as the single
            // move in the earlier wheel test.
            wheel.onTouchEvent(event(MotionEvent.ACTION_MOVE, 300 - itemHeight * 0.44f * step));
            // computeScroll after each move lets the wheel update its scroll before the next
            // event, as a redraw would.
            wheel.computeScroll();
        }
        // The slow drag must land on the same item as one fast move: 1 + 2 = 3.
        assertEquals(3, wheel.getCurrentItem());
    }

    @Test
    public void aPageHiddenBeforeItsScreenPausesPostsItsTimeOnce() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Statistics are stored only: the batch upload is switched off.
        GaManager.getInstance(app).setConfig(new StatisticsConfig());
        GaConfig storeOnly = new GaConfig();
        // With upload off, events stay in the GaDAO store, where the test can count them.
        storeOnly.enableUpload = false;
        GaHelper.getInstance().setConfig(storeOnly);
        TimedPage page = new TimedPage();
        // commitNow adds the page at once, so initViews has run and the A/B test is set before the
        // hide.
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // The page is hidden first and the screen paused after. Both could post the time, but only
        // one post must be stored.
        screen.get().getSupportFragmentManager().beginTransaction().hide(page).commitNow();
        screen.pause();

        int posts = 0;
        // Counts the stored records whose path is /abtest.
        for (GaBean bean : GaDAO.getInstance(app).getAllBeans()) {
            posts += "/abtest".equals(bean.path) ? 1 : 0;
        }
        assertEquals(1, posts);
    }

    @Test
    public void theLoadingViewShowsEachNewMessageItIsGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingView loading = new LoadingView(activity, null);
        for (String message : new String[]{"m1", "m2", "m3", "m4", "m5", "m6", "m7"}) {
            // Seven calls in a row with the same state check that each new message replaces the
            // shown one.
            loading.setCode(LoadingView.STATE_NO_RECORD, message);
            assertEquals(View.VISIBLE, loading.getResultTextView().getVisibility());
            assertEquals(message, loading.getResultTextView().getText().toString());
        }
    }

    @Test
    public void aHorizontalListShowsItsItemsSideBySideWithUprightDividers() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearListView list = new LinearListView(activity);
        list.setHorizontal(true);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 100);
        // With two items, the children are item, divider, item, so index 1 is the divider.
        View divider = list.getChildAt(1);
        assertEquals(1, divider.getWidth());
        // A vertical divider in a horizontal list is 1 pixel wide and spans the full 100-pixel
        // height.
        assertEquals(100, divider.getHeight());
        assertTrue(list.getChildAt(0).getWidth() < 600);
        // The items share the 600 pixels: the first is narrower than the whole width, and the
        // second still gets some width.
        assertTrue(list.getChildAt(2).getWidth() > 0);
    }

    @Test
    public void theLoadingViewShowsTheNoNetworkState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingView loading = new LoadingView(activity, null);
        loading.applyCode(LoadingView.STATE_NO_NETWORK);
        // STATE_NO_NETWORK shows the kit's no_internet_for_loading string.
        assertEquals(activity.getString(com.oblatia.framework.ui.R.string.no_internet_for_loading),
                loading.getResultTextView().getText().toString());
    }

    @Test
    public void aGalleryShowsTheFirstAdapterItIsGiven() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IndicatorScrollGallery gallery = new IndicatorScrollGallery(activity);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"});
        gallery.setAdapter(adapter);
        assertEquals(adapter, gallery.getAdapter());
    }

    @Test
    public void aPermissionExplanationClosedWithBackLetsTheNextOneShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> camera = new ArrayList<>(Collections.singletonList(Manifest.permission.CAMERA));
        // The call returns true when it shows the explanation for the camera permission.
        assertTrue(PermissionDialogHelper.showPermissionDialog(activity, camera));
        ShadowDialog.getLatestDialog().onBackPressed();
        // After the first dialog is closed with back, a second request must show again.
        assertTrue(PermissionDialogHelper.showPermissionDialog(activity, camera));
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void aLinearListKeepsItsItemsOwnSizeWhenAskedTo() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearListView list = new LinearListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"a"}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 77));
                return view;
            }
        }, false);
        assertEquals(77, list.getChildAt(0).getLayoutParams().height);
    }
}
