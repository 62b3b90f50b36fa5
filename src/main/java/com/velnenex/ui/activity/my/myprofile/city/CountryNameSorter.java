package com.velnenex.ui.activity.my.myprofile.city;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Orders the group labels of a country or city list: labels that are not a single letter (such
 * as a "hot" group) keep their order at the top, then the letters A-Z, then "#".
 */
public class CountryNameSorter {

    private static CountryNameSorter instance;

    public static synchronized CountryNameSorter getInstance(Context context) {
        if (instance == null) {
            instance = new CountryNameSorter();
        }
        return instance;
    }

    public List<String> sortNames(Iterator<String> names) {
        List<String> others = new ArrayList<>();
        List<String> letters = new ArrayList<>();
        String hash = null;
        while (names.hasNext()) {
            String name = names.next();
            if ("#".equals(name)) {
                hash = name;
            } else if (name.length() == 1 && Character.isLetter(name.charAt(0)) && name.charAt(0) < 128) {
                letters.add(name);
            } else {
                others.add(name);
            }
        }
        Collections.sort(letters, String.CASE_INSENSITIVE_ORDER);
        others.addAll(letters);
        if (hash != null) {
            others.add(hash);
        }
        return others;
    }
}
