package com.oblatia.detector.cpucheck;

/**
 * 资源文件包装类
 * 
 * 
 */
public final class R {
    public static final class string {
        public static final int app_name = 0x7f0d003b;
    }

}
