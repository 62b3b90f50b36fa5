/*
 * Abstract hook that GaSyncManager.flush calls; subclasses must supply upload, while reset is
 * optional.
 */
package com.oblatia.framework.statistics.batch;

public  abstract  class GaUploadTask {
    /**
     * 自定义数据上传
     */
    public abstract void upload();

    /**
     * 重置，默认不做处理
     */
    public void reset() {

    }
}
