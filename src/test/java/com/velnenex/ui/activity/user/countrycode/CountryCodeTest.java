/*
 * Loads the country list from assets through CountryCodeManager. The list starts with a
 * popular-group header and China (code 86). After that, every header entry (country_code_type 1)
 * must be in strictly ascending order by its Chinese name.
 */
package com.velnenex.ui.activity.user.countrycode;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.velnenex.account.AccountTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The country list comes from the bundled file, grouped under sorted headers with the
 * popular group first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountryCodeTest {

    @Test
    public void countriesAreGroupedUnderSortedHeaders() {
        Application app = AccountTests.start();
        List<MyCountryCodeModel> list = CountryCodeManager.getInstance(app).loadFromAssets();
        // Type 1 marks a header row, and the first row is the popular group.
        assertEquals(1, list.get(0).country_code_type);
        assertEquals("热门", list.get(0).country_code_zh_name);
        assertEquals("中国", list.get(1).country_code_zh_name);
        assertEquals("86", list.get(1).country_code);
        // The check starts from an empty string, which sorts before any non-empty name, so the
        // first header always passes.
        String previous = "";
        // Index 0 is skipped, so the popular header is kept out of the ordering check.
        for (MyCountryCodeModel model : list.subList(1, list.size())) {
            if (model.country_code_type == 1) {
                // compareTo compares UTF-16 code units. A result of -1 means strictly ascending,
                // so two headers with the same name fail.
                assertEquals(-1, Integer.signum(previous.compareTo(model.country_code_zh_name)));
                previous = model.country_code_zh_name;
            }
        }
    }
}
