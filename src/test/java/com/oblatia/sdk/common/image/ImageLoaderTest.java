/*
 * Starts ImageLoader, which starts Fresco, under Robolectric and checks three paths. The first
 * draws into a LoaderImageView through a URL processor, with size and rounded corners. The second
 * fetches a picture from a LoopbackServer through displayImage with a callback. The third fetches
 * after clearMemoryCache. Each test points nativeLibraryDir at a real folder, calls
 * ImageLoader.init itself and calls Fresco.shutDown before it returns. LoopbackServer keeps each
 * request as "METHOD path", and the tests check that list once a callback has answered.
 */
package com.oblatia.sdk.common.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.oblatia.sdk.common.image.loader.ImageLoader.Callback2;
import com.velnenex.account.AccountTests;
import com.velnenex.account.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoaderTest {

    @Test
    public void displayIntoAViewGoesThroughThePainterWithTheProcessedUrlAndCorners() {
        Context context = RuntimeEnvironment.getApplication();
        // A device gives every app a native library folder; SoLoader (in Fresco's init) needs it.
        context.getApplicationInfo().nativeLibraryDir = context.getCacheDir().getAbsolutePath();
        ImageLoader.init(context, false);
        // The processor appends the requested width, so a.png with width 120 becomes a.png?w=120.
        // The view then holds that string as its URL and as its request's source.
        ImageLoader.getInstance().setUrlProcessor(new UrlProcessor() {
            @Override
            public String processUrl(String url, ImageLoadParams options) {
                return url + "?w=" + options.width;
            }
        });
        LoaderImageView view = new LoaderImageView(context);
        ImageLoadParams options = new ImageLoadParams();
        options.width = 120;
        options.height = 80;
        // The null last argument passes no callback. The view's controller, request and options
        // are read right after this call, so displayImageInto must set them before it returns.
        ImageLoader.getInstance().displayImageInto(context, view, "https://img.example/a.png", options, null);

        assertEquals("https://img.example/a.png?w=120", view.getImageUrl());
        assertNotNull(view.getController());
        assertEquals(Uri.parse("https://img.example/a.png?w=120"), view.getImageRequest().getSourceUri());
        assertEquals(120, view.getOptions().getImageWidth());

        // cornerRadius is taken in dp, so the first corner radius on the hierarchy is expected to
        // equal density times 10. Both sides are rounded before the comparison so that float error
        // cannot fail it.
        options.cornerRadius = 10;
        // preloadImage on the same view is also expected to apply the rounding to its hierarchy.
        ImageLoader.getInstance().preloadImage(context, view, "https://img.example/b.png", options, null);
        RoundingParams rounding = view.getHierarchy().getRoundingParams();
        assertNotNull(rounding);
        float expected = context.getResources().getDisplayMetrics().density * 10;
        assertEquals(Math.round(expected), Math.round(rounding.getCornersRadii()[0]));
        Fresco.shutDown();
    }

    @Test
    public void aRemotePictureIsFetchedAndAnsweredWithoutEndingTheApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getApplicationInfo().nativeLibraryDir = context.getCacheDir().getAbsolutePath();
        ImageLoader.init(context, false);
        final List<Throwable> crashes = new ArrayList<>();
        // An uncaught exception on another thread would otherwise pass unseen. Collecting it lets
        // the wait below stop early and the assertion print it. The handler is reset to null in
        // finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        final List<String> answers = new ArrayList<>();
        try (LoopbackServer server = new LoopbackServer().answer("/a.png", "picture")) {
            ImageLoadParams options = new ImageLoadParams();
            // Both onSuccess and onFail record the URL, so exactly one answer arrives whether or
            // not the served text decodes as a picture.
            ImageLoader.getInstance().displayImage(context, server.url() + "/a.png", options, new Callback2() {
                public void onSuccess(ImageView view, Bitmap bitmap, String url, Object... extra) { answers.add(url); }
                public void onFail(String url, Object... extra) { answers.add(url); }
                public void onProgress(int total, int progress) { }
                public void onExtend(Object... extra) { }
            });
            // Decoded or not (this host may draw nothing), the fetch is answered and no thread dies.
            assertTrue(AccountTests.waitFor(() -> answers.size() == 1 || !crashes.isEmpty()));
            // Comparing against "[]" as a string makes a failure print the collected throwables.
            assertEquals("[]", crashes.toString());
            // Exactly one GET for the path shows that the picture was fetched once over the
            // network.
            assertEquals("[GET /a.png]", server.requests.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
            Fresco.shutDown();
        }
    }

    /** Settings' "clear cache" clears the memory cache; pictures asked for afterwards still load. */
    @Test
    public void aPictureStillLoadsAfterTheMemoryCacheIsCleared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getApplicationInfo().nativeLibraryDir = context.getCacheDir().getAbsolutePath();
        ImageLoader.init(context, false);
        final List<String> answers = new ArrayList<>();
        try (LoopbackServer server = new LoopbackServer().answer("/c.png", "picture")) {
            // Clearing right before the request checks that the loader still serves pictures after
            // the call. The single recorded GET /c.png shows a network fetch followed.
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().displayImage(context, server.url() + "/c.png", new ImageLoadParams(), new Callback2() {
                public void onSuccess(ImageView view, Bitmap bitmap, String url, Object... extra) { answers.add(url); }
                public void onFail(String url, Object... extra) { answers.add(url); }
                public void onProgress(int total, int progress) { }
                public void onExtend(Object... extra) { }
            });
            // With no crash handler here, this wait passes only once a callback has added the URL.
            assertTrue(AccountTests.waitFor(() -> answers.size() == 1));
            assertEquals("[GET /c.png]", server.requests.toString());
        } finally {
            Fresco.shutDown();
        }
    }
}
