/*
 * Serializable record of one static web resource entry. It holds a regex matched against request
 * keys, the source URL to serve, and a version string that also marks the entry as a template or a
 * resource.
 */
package com.oblatia.framework.ui.cache.model;

import java.io.Serializable;

/**
 * 静态资源下载Model
 */
@SuppressWarnings("serial")
public class StaticResourceModel implements Serializable {

    public String reg;
    public String src;
    public String version;

    public StaticResourceModel() {
    }

    @Override
    public String toString() {
        return "StaticResourceModel{" +
                "reg='" + reg + '\'' +
                ", src='" + src + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
