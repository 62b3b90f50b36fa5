package com.oblatia.dilutions.matcher;

import com.oblatia.dilutions.intercept.CacheEntry;

/**
 * 判断{@link CacheEntry}对象是否匹配的接口
 */
public interface ItemMatcher<T> {

    /**
     * 判断一个{@link CacheEntry}对象是否匹配
     * @param entry 要判断的实例
     * @return 能匹配则返回true
     */
    public boolean matches(final CacheEntry<T> entry);
}
