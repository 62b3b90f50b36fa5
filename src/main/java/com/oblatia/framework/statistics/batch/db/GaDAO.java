/*
 * Wraps the statistics table behind a lazily created shared instance bound to the first Context
 * passed in. GaHelper.save inserts rows one at a time. GaSyncManager reads all rows, converts them
 * with getRemoteBeans, and deletes the uploaded rows after a successful upload.
 */
package com.oblatia.framework.statistics.batch.db;

import android.content.Context;

import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;
import com.oblatia.sdk.core.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 *     数据库操作
 *
 */
public class GaDAO {
    private static final String TAG = "GaDAO";
    private BaseDAO dao;

    public GaDAO(Context context) {
        dao = GaDatabase.getInstance(context).getDao();
    }

    private static GaDAO instance;

    /**
     * Later calls ignore their context and return the instance built from the first one.
     */
    public static GaDAO getInstance(Context context) {
        if (instance == null) {
            instance = new GaDAO(context);
        }
        return instance;
    }

    /**
     * 获取gaBean集合
     *
     * @return
     */
    public List<GaBean> getAllBeans() {
        List<GaBean> list = dao.queryAll(GaBean.class);
        // Callers get an empty list instead of null, so size checks and loops need no null test.
        if (list == null) {
            return new ArrayList<GaBean>();
        }
        return list;
    }

    /**
     * 调用格式化方法
     *
     * @return
     */
    public List<GaBean.GaRemote> getRemoteBeans(List<GaBean> list) {
        ArrayList<GaBean.GaRemote> remotes = new ArrayList<>();
        for (GaBean bean : list) {
            remotes.add(bean.convertRemote());
        }
        int size = remotes.size();
        // Every row is converted before the cap applies; above 5000 only the tail is kept. For
        // example, 5200 rows keep remotes 200 to 5199, copied into a new list rather than a view.
        if (size > 5000) {
            remotes = new ArrayList<>(remotes.subList(size - 5000, size));
            Logger2.log(TAG, "数据上传超限，size:  " + size);
        }
        return remotes;
    }

    /**
     * 插入数据
     *
     * @param ga
     */
    public boolean insertBean(GaBean ga) {
        // True only when the underlying insert reports a positive result.
        return dao.insert(ga) > 0;
    }

    /**
     * 删除指定uid的数据
     * @param uid
     */
    public boolean deleteByUid(int uid) {
        return dao.delete(GaBean.class, WhereBuilder.create("uid", "=", uid)) > 0;
    }

    public void deleteAllBeans() {
        dao.deleteAll(GaBean.class);
    }

    public void deleteBeans(List<GaBean> list) {
        dao.deleteAll(list);
    }

    public boolean updateBeans(List<GaBean> list) {
        // Writes the uid column of each bean's own row.
        return dao.updateAll(list, "uid") > 0;
    }

    public int insertBeans(List<GaBean> list) {
        return dao.insertAll(list);
    }
}
