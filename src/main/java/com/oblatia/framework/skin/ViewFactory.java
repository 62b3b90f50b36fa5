package com.oblatia.framework.skin;

import android.content.Context;

/**
 * The skin helper of a context, under the name its callers use (see {@link SkinHelper}).
 */
public class ViewFactory {
    public static SkinHelper from(Context context) {
        return SkinHelper.getInstance(context);
    }
}
