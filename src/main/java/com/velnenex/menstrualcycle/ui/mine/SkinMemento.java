/*
 * Keeps a single skin record as Gson JSON under MinePrefs.KEY_SKIN_MEMENTO. save writes it and get
 * reads it back through getPrefObject. The fields are set only by the constructor, so changing the
 * skin means building and saving a new memento.
 */
package com.velnenex.menstrualcycle.ui.mine;

import android.content.Context;

import com.google.gson.Gson;

/**
 * A saved skin setting, kept per user as JSON in MinePrefs.
 */
public class SkinMemento {
    private String skinApkName;
    private String skinName;
    private String skinPackageName;
    private boolean night;

    public SkinMemento(String skinApkName, String skinName, String skinPackageName, boolean night) {
        this.skinApkName = skinApkName;
        this.skinName = skinName;
        this.skinPackageName = skinPackageName;
        this.night = night;
    }

    public static void save(Context context, SkinMemento memento) {
        // Every memento shares one key, so each save replaces the previous one.
        MinePrefs.savePrefString(MinePrefs.KEY_SKIN_MEMENTO, new Gson().toJson(memento), context);
    }

    public static SkinMemento get(Context context) {
        return MinePrefs.getPrefObject(context, MinePrefs.KEY_SKIN_MEMENTO, SkinMemento.class);
    }

    public String getSkinApkName() {
        return skinApkName;
    }

    public String getSkinName() {
        return skinName;
    }

    public String getSkinPackageName() {
        return skinPackageName;
    }

    public boolean isNight() {
        return night;
    }
}
