/*
 * Builds statistics records for visited paths and writes them to the local database when the
 * current config allows storage. trackPath forwards to trackPathWithAttributes with no attributes.
 * That method fills a GaBean with session, network and user data through GaBean.createBean, sets
 * the path, and passes the bean to save. The config lives on the lazily created shared instance.
 * setConfig ignores null, so the default GaConfig stays in place until a non-null one is supplied.
 */
package com.oblatia.framework.statistics.batch.a;

import android.content.Context;

import com.oblatia.framework.statistics.PathRedirector;
import com.oblatia.framework.statistics.batch.db.GaBean;
import com.oblatia.framework.statistics.batch.db.GaDAO;
import com.oblatia.sdk.core.Logger2;

/**
 * 统计帮助类
 * <p/>
 * 用于保存数据
 */
public class GaHelper {

    private final static String TAG = "Ga-GaHelper";
    private static GaHelper instance;
    private GaConfig config = new GaConfig();

    // 单例
    public static GaHelper getInstance() {
        if (instance == null) {
            instance = new GaHelper();
        }
        return instance;
    }

    public void setConfig(GaConfig config) {
        if (config == null) {
            Logger2.e("config ==null ,Use default config");
            return;
        }
        this.config = config;
    }

    public GaConfig getConfig() {
        return this.config;
    }


    /**
     * 记录统计
     */
    public void trackPath(final Context context, final String path) {
        trackPathWithAttributes(context, path, null);
    }

    public void trackPathWithAttributes(final Context context, final String path, String attributes) {
        GaBean bean = GaBean.createBean(context.getApplicationContext());
        bean.path = path;
        // Null attributes leave the bean's attributes field unset, so it stays null.
        if (attributes != null) {
            bean.attributes = attributes;
        }
        Logger2.log(TAG, String.format("path %s ; param: %s", path, attributes));
        save(context, bean);
    }

    /**
     * 保存统计数据，配置允许存储时写入数据库
     */
    public void save(Context context, GaBean bean) {
        // Holding the class lock makes saves from different threads run one at a time, so the
        // storage flag check and the insert happen as one step.
        synchronized (GaHelper.class) {
            if (config.enableStorage) {
                PathRedirector.applyRedirects(bean);
                if (null != bean) {
                    GaDAO.getInstance(context).insertBean(bean);
                }
            }
        }
    }
}
