/*
 * Carries a hot patch's tag, download URL and version in public fields, which PatchManager and
 * PatchStorage read directly.
 */
package com.oblatia.framework.patch;

import com.oblatia.sdk.core.Logger2;

public class PatchInfo {
    public String url;
    public String version;

    public String tag;

    /**
     * Logs an error on every call but still stores all three values, exactly as the four-argument
     * constructor does.
     */
    @Deprecated
    public PatchInfo(String patchTag, String url, String version) {
        Logger2.error("Patch", "no patch version!!!");
        this.tag = patchTag;
        this.url = url;
        this.version = version;
    }

    /**
     * 补丁信息
     *
     * @param tag     补丁标记
     * @param url     补丁下载url
     * @param version 对应版本
     */
    public PatchInfo(String clazz, String tag, String url, String version) {
        this.url = url;
        this.version = version;
        this.tag = tag;
    }

}
