package com.oblatia.app.common.service;

/**
 * The share service; ServiceManager maps it to its implementation by class name.
 */
public interface ShareService {
}
