/*
 * Abstract application base that supplies a static context getter and the intent that opens the
 * framework's resource-loading screen.
 */
package com.velnenex.period.base;

import android.content.Context;
import android.content.Intent;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.ui.base.LoadResActivity;

public abstract class LgApplication extends FrameworkApplication {
    static final String TAG = "LgApplication";

    /**
     * The application's context, for code that has none at hand.
     */
    public static Context getContext() {
        return AppContext.getContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected Intent getLoadResIntent() {
        // FLAG_ACTIVITY_NEW_TASK lets this intent be started from a context that is not an
        // activity.
        Intent intent = new Intent(appContext, LoadResActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public boolean isProduct() {
        // Subclasses must override this; the base version always throws.
        throw new RuntimeException("need  override!");
    }
}
