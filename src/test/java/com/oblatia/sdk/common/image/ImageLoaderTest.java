package com.oblatia.sdk.common.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoaderTest {

    @Test
    public void displayIntoAViewGoesThroughThePainterWithTheProcessedUrlAndCorners() {
        Context context = RuntimeEnvironment.getApplication();
        // A device gives every app a native library folder; SoLoader (in Fresco's init) needs it.
        context.getApplicationInfo().nativeLibraryDir = context.getCacheDir().getAbsolutePath();
        ImageLoader.init(context, false);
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
        ImageLoader.getInstance().displayImageInto(context, view, "https://img.example/a.png", options, null);

        assertEquals("https://img.example/a.png?w=120", view.getImageUrl());
        assertNotNull(view.getController());
        assertEquals(Uri.parse("https://img.example/a.png?w=120"), view.getImageRequest().getSourceUri());
        assertEquals(120, view.getOptions().getImageWidth());

        options.cornerRadius = 10;
        ImageLoader.getInstance().preloadImage(context, view, "https://img.example/b.png", options, null);
        RoundingParams rounding = view.getHierarchy().getRoundingParams();
        assertNotNull(rounding);
        float expected = context.getResources().getDisplayMetrics().density * 10;
        assertEquals(Math.round(expected), Math.round(rounding.getCornersRadii()[0]));
        Fresco.shutDown();
    }
}
