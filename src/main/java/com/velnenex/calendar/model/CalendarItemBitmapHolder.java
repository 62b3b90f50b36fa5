package com.velnenex.calendar.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.SparseArray;

/**
 * Icons drawn inside the calendar cells, one per index (0 today ring, 2 ovulation day, 7 positive
 * test strip, 13 love without protection, 14 love), made once and kept. Placeholder art: a solid
 * dot in a colour per index.
 */
public class CalendarItemBitmapHolder {
    private static final int SIZE = 24;
    private static final int[] COLORS = {Color.rgb(255, 90, 120), Color.rgb(120, 120, 120), Color.rgb(150, 60, 200),
            Color.rgb(80, 80, 80), Color.rgb(80, 80, 80), Color.rgb(80, 80, 80), Color.rgb(80, 80, 80),
            Color.rgb(30, 140, 220), Color.rgb(80, 80, 80), Color.rgb(80, 80, 80), Color.rgb(80, 80, 80),
            Color.rgb(80, 80, 80), Color.rgb(80, 80, 80), Color.rgb(230, 40, 40), Color.rgb(240, 130, 170)};
    private static final SparseArray<Bitmap> cache = new SparseArray<Bitmap>();

    public static synchronized Bitmap getBitmapViaResId(Context context, int index) {
        Bitmap bitmap = cache.get(index);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(COLORS[index % COLORS.length]);
            new Canvas(bitmap).drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, paint);
            cache.put(index, bitmap);
        }
        return bitmap;
    }
}
