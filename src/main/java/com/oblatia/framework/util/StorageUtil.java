package com.oblatia.framework.util;

/**
 * The same folders as {@link FileUtil}, under the name its callers use.
 */
public class StorageUtil extends FileUtil {
}
