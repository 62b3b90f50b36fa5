/*
 * Supplies a Context, a SqlDAO-backed BaseDAO and the ConfigManager to a Dagger 1 graph, all built
 * from the Context passed to the constructor. Each provider is a @Singleton, so a graph calls it
 * at most once.
 */
package com.velnenex.menstrualcycle.application;

import android.content.Context;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.ui.base.LoadResActivity;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.SqlDAO;
import com.velnenex.menstrualcycle.WelcomeActivity;
import com.velnenex.menstrualcycle.ui.HomeActivity;
import com.velnenex.menstrualcycle.ui.setting.DataActivity;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(injects = {McApplicationController.class, McApplication.class, LoadResActivity.class, HomeActivity.class, DataActivity.class, WelcomeActivity.class}, library = true)
public class BeanModule {

    private final Context context;

    // A public (Context) constructor is required because McApplicationController.getModules
    // creates modules reflectively through exactly that signature.
    public BeanModule(Context context) {
        this.context = context;
    }

    @Provides
    @Singleton
    Context provideContext() {
        return context;
    }

    @Provides
    @Singleton
    BaseDAO provideBaseDAO() {
        return new SqlDAO(context, "com.velnenex.menstrualcycle");
    }

    @Provides
    @Singleton
    ConfigManager provideConfigManger(){
        return ConfigManager.getInstance(context);
    }
}
