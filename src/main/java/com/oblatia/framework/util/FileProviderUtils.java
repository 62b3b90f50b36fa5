package com.oblatia.framework.util;

/**
 * The same intent helper as {@link FileUriUtil}, under the name its callers use.
 */
public class FileProviderUtils extends FileUriUtil {
}
