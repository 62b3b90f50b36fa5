/*
 * Tells ServiceManager which implementation class, named by its fully qualified name, backs each
 * service interface, by handing it a fixed map.
 */
package com.velnenex.menstrualcycle.application;

import com.oblatia.app.common.service.AppService;
import com.oblatia.app.common.service.ServiceManager;
import com.oblatia.app.common.service.ShareService;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务管理器类
 *
 */
public class ServiceRegistry {
    public static void registerServices() {
        ServiceManager.register(new ServiceClassMap());
    }

    private static class ServiceClassMap extends ServiceManager.ClassMapProvider {
        /**
         * Filled once in the constructor with two entries; getClassMap returns this same map each
         * time.
         */
        Map<Class<?>, String> classNameMap = new HashMap<Class<?>, String>();

        public ServiceClassMap() {
            //注册类
            classNameMap.put(AppService.class, "com.oblatia.app.common.util.LocalUtilSaver");
            classNameMap.put(ShareService.class, "com.oblatia.framework.share.SocialService");
        }

        @Override
        public Map<Class<?>, String> getClassMap() {
            return classNameMap;
        }
    }
}
