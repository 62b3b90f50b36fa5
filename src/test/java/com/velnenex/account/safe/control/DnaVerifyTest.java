/*
 * Feeds login answers to DnaVerifyManager and checks that only the check-required answer holds the
 * login and opens the check page. answer() wraps a body in a successful HttpResult with status
 * 200, so only the body's code changes the outcome. After the page opens, a new DnaH5CallBack
 * reports success, and its data reaches the waiting ResultTask exactly once. The waiting login
 * must therefore be held by the manager, not by the callback instance; a second report finds
 * nothing waiting.
 */
package com.velnenex.account.safe.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.oblatia.sdk.common.http.HttpResult;
import com.velnenex.account.AccountTests;
import com.velnenex.account.safe.bean.RequestParams;
import com.velnenex.account.safe.callback.ResultTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A login answered with the DNA check opens the check page, and the page's answer
 * finishes the login that waited for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DnaVerifyTest {

    /**
     * Success and status 200 are fixed so that handleVerifyResult decides only from the JSON body.
     */
    private static HttpResult answer(String body) {
        HttpResult result = new HttpResult();
        result.setSuccess(true);
        result.setCode(200);
        result.setResult(body);
        return result;
    }

    @Test
    public void checkPageAnswerFinishesTheWaitingLogin() {
        Application app = AccountTests.start();
        final List<String> results = new ArrayList<>();
        RequestParams params = new RequestParams("13800000000", "phone", new ResultTask() {
            @Override
            public void onResult(String result) {
                results.add(result);
            }
        });
        DnaVerifyManager manager = DnaVerifyManager.getInstance();
        // A code-0 answer returns false, leaving the login to go on without the check.
        assertFalse(manager.handleVerifyResult(app, params, answer("{\"code\":0,\"data\":{}}")));
        assertTrue(manager.handleVerifyResult(app, params, answer("{\"code\":11000111}")));
        // The shadow application records each started activity; this takes the intent the manager
        // just sent.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertTrue(page.getComponent().getClassName().endsWith("WebViewActivity"));
        // The extras are searched as one string, so the test does not depend on the key the url is
        // stored under.
        assertTrue(String.valueOf(page.getExtras()).contains("/dna/validate?account=13800000000&platform=phone"));

        // A fresh callback instance is used, yet the result still reaches the params given to
        // handleVerifyResult above.
        new DnaH5CallBack().dnaVerifySuccess("{\"user\":{\"id\":1}}");
        assertEquals(1, results.size());
        assertEquals("{\"user\":{\"id\":1}}", results.get(0));
        // The first success has already finished the waiting login, so this second call adds no
        // result.
        new DnaH5CallBack().dnaVerifySuccess("again");
        assertEquals(1, results.size());
    }
}
