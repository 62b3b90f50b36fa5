/*
 * Dagger 1 adapter for BeanModule. It registers one provides-binding per @Provides method, keyed
 * by the provided type's fully qualified name, and lists the classes whose members the graph may
 * inject. When a graph is built with a BeanModule instance, getBindings hands that instance to
 * each binding. Each binding's get() only calls the matching module method, and all three are
 * flagged singleton, so the graph reuses the first result.
 */
package com.velnenex.menstrualcycle.application;

import android.content.Context;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.sdk.common.database.BaseDAO;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class BeanModule$$ModuleAdapter extends ModuleAdapter<BeanModule> {
  private static final String[] INJECTS = new String[] {
    "members/com.velnenex.menstrualcycle.application.McApplicationController",
    "members/com.velnenex.menstrualcycle.application.McApplication",
    "members/com.oblatia.framework.ui.base.LoadResActivity",
    "members/com.velnenex.menstrualcycle.ui.HomeActivity",
    "members/com.velnenex.menstrualcycle.ui.setting.DataActivity",
    "members/com.velnenex.menstrualcycle.WelcomeActivity",
  };

  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };

  private static final Class<?>[] INCLUDES = new Class<?>[] {
  };

  public BeanModule$$ModuleAdapter() {
    // The arguments are the module class, the injectable types, no static injections, overrides
    // off, no included modules, complete true and library true.
    super(BeanModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override public void getBindings(BindingsGroup map, BeanModule module) {
    // Keys are plain type names, so a dependency on Context resolves only if its key string
    // matches this one exactly.
    map.contributeProvidesBinding("android.content.Context", new ContextBinding(module));
    map.contributeProvidesBinding("com.oblatia.sdk.common.database.BaseDAO", new BaseDAOBinding(module));
    map.contributeProvidesBinding("com.oblatia.framework.config.ConfigManager", new ConfigManagerBinding(module));
  }

  /**
   * A {@code @Provides} type binding for {@link com.velnenex.menstrualcycle.application.BeanModule#provideContext()}.
   */
  public static final class ContextBinding extends ProvidesBinding<Context>
      implements Provider<Context> {
    private final BeanModule module;

    public ContextBinding(BeanModule module) {
      // The arguments are the key, the singleton flag, and the module class and method names,
      // which identify the provider in diagnostics.
      super("android.content.Context", true, "com.velnenex.menstrualcycle.application.BeanModule", "provideContext");
      this.module = module;
      // Library bindings are not reported as unused when no injected class asks for them.
      setLibrary(true);
    }

    @Override public Context get() {
      return module.provideContext();
    }
  }

  /**
   * A {@code @Provides} type binding for {@link com.velnenex.menstrualcycle.application.BeanModule#provideBaseDAO()}.
   */
  public static final class BaseDAOBinding extends ProvidesBinding<BaseDAO>
      implements Provider<BaseDAO> {
    private final BeanModule module;

    public BaseDAOBinding(BeanModule module) {
      super("com.oblatia.sdk.common.database.BaseDAO", true, "com.velnenex.menstrualcycle.application.BeanModule", "provideBaseDAO");
      this.module = module;
      setLibrary(true);
    }

    @Override public BaseDAO get() {
      return module.provideBaseDAO();
    }
  }

  /**
   * A {@code @Provides} type binding for {@link com.velnenex.menstrualcycle.application.BeanModule#provideConfigManger()}.
   */
  public static final class ConfigManagerBinding extends ProvidesBinding<ConfigManager>
      implements Provider<ConfigManager> {
    private final BeanModule module;

    public ConfigManagerBinding(BeanModule module) {
      super("com.oblatia.framework.config.ConfigManager", true, "com.velnenex.menstrualcycle.application.BeanModule", "provideConfigManger");
      this.module = module;
      setLibrary(true);
    }

    @Override public ConfigManager get() {
      return module.provideConfigManger();
    }
  }
}
