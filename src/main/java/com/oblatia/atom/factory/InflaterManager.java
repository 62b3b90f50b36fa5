/*
 * Hands out layout inflaters through one shared instance. It uses the inflater builder registered
 * on AtomManager when one is set, and otherwise the platform inflater for the context.
 */
package com.oblatia.atom.factory;

import android.content.Context;
import android.view.LayoutInflater;

import com.oblatia.atom.AtomManager;
import com.oblatia.atom.builder.InflaterBuilder;

public class InflaterManager {
    /**
     * The holder class is only initialised on the first getInstance call, so the instance is
     * created lazily and JVM class initialisation keeps that creation thread-safe.
     */
    static class SingletonHolder {
        static InflaterManager instance = new InflaterManager();
    }

    public static InflaterManager getInstance() {
        return InflaterManager.SingletonHolder.instance;
    }


    public LayoutInflater getLayoutInflater(Context context) {
        InflaterBuilder builder = AtomManager.getInstance().getInflaterBuilder();
        LayoutInflater inflater = null;
        if (builder != null) {
            inflater = builder.createInflater(context);
        } else {
            inflater = LayoutInflater.from(context);
        }
        return inflater;
    }
}
