/*
 * Forwards Fresco memory-trim calls to a wrapped MemoryTrimmable. isWrapping compares by reference
 * identity rather than equals, so callers can find the wrapper that holds a given object.
 */
package com.oblatia.sdk.common.image;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;

public class MemoryTrimmableWrapper implements MemoryTrimmable {
    MemoryTrimmable delegate;
    public MemoryTrimmableWrapper(MemoryTrimmable t) {
        delegate = t;
    }
    @Override
    public void trim(MemoryTrimType memoryTrimType) {
        delegate.trim(memoryTrimType);
    }
    /**
     * 检查当前对象是否包装了 t
     */
    public boolean isWrapping(MemoryTrimmable t) {
        return delegate == t;
    }
}
