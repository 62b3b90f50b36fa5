package com.oblatia.atom.builder;

import android.content.Context;
import android.view.LayoutInflater;

/** Makes the layout inflater screens use. */
public interface InflaterBuilder {
    LayoutInflater createInflater(Context context);
}
