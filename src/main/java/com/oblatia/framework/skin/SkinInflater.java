package com.oblatia.framework.skin;

import android.content.Context;

/**
 * The skin helper of a context, under the name its callers use (see {@link SkinManager2}).
 */
public class SkinInflater {
    public static SkinManager2 from(Context context) {
        return SkinManager2.getInstance(context);
    }
}
