/*
 * Saves and restores a cache's data as one file named by the cache name. The file sits in a given
 * directory, or in the app's internal files directory when none is given. save and restore are
 * synchronized on the instance and pass the work to the inherited write and read. Each reports
 * failure as false instead of throwing. delete calls clear and then removes the file. A null
 * Context makes all three return false straight away.
 */
package com.quavolix.cache;

import android.content.Context;

import com.oblatia.sdk.core.StringUtils;

import java.io.File;

/**
 * <p>
 * 数据的文件缓存父类
 * </p>
 */
public class QuavolixFileCache extends AbstractQuavolixCache {

    public QuavolixFileCache(Context context, String name) {
        // A null directory makes getFile use Context.getFilesDir().
        this(context, null, name);
    }


    public QuavolixFileCache(Context context, String cacheDirectory, String name) {
        setContext(context);
        setName(name);
        setPath(cacheDirectory);
    }


    /** 文件名 */
    @Override
    public String getName() {
        return this.mName;
    }

    @Override
    public String getPath() {
        return this.mPath;
    }

    @Override
    protected void setName(String name) {
        mName = name;
    }

    @Override
    protected void setPath(String path) {
        mPath = path;
    }

    /** 保存数据 */
    @Override
    public synchronized boolean save() {
        if (mContext == null) {
            return false;
        }

        boolean saved = false;

        try {
            File file = getFile();
            // processInfoCache runs before write, so it still runs when write then throws. restore
            // does the reverse.
            processInfoCache("QuavolixCache.last_save_time");
            write(file);
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saved;
    }

    /** 获取数据 */
    @Override
    public synchronized boolean restore() {
        if (mContext == null) {
            return false;
        }

        boolean restored = false;

        try {
            File file = getFile();
            read(file);
            processInfoCache("QuavolixCache.last_restore_time");
            // This is reached only if both read and processInfoCache succeed. Any exception leaves
            // the result false.
            restored = true;
        } catch (Exception e) {
        }

        return restored;
    }

    /**
     * A null or empty path (per StringUtils.isEmpty) selects the internal files directory.
     * Otherwise the directory is created with mkdirs if it does not exist yet.
     */
    protected File getFile() {
        File filePath;
        if(StringUtils.isEmpty(mPath)){
            filePath = mContext.getFilesDir();
        }else{
            filePath=new File(mPath);
            if(!filePath.exists()){
                filePath.mkdirs();
            }
        }
        return new File(filePath,getName());
    }
    /** 设置Context */
    @Override
    protected void setContext(Context context) {
        mContext = context;
    }

    /**
     * 删除文件
     *
     * @return
     */
    @Override
    public boolean delete() {

        // With no Context, clear is skipped too.
        if (mContext == null) {
            return false;
        }

        clear();
        // Returns File.delete's result, which is false when the file was absent.
        return getFile().delete();
    }

}
