/*
 * A Room entity holding one web page load's timings, stored in the WebViewBean table and marked so
 * its field names survive shrinking.
 */
package com.oblatia.common.apm.db.tcp;

import android.arch.persistence.room.Entity;

import com.oblatia.common.apm.core.Proguard;
import com.oblatia.common.apm.db.BaseEntity;

/** The timings of one web page load. */
@Entity(tableName = "WebViewBean")
@Proguard
public class TcpEvent extends BaseEntity {
    /**
     * String fields start empty, so a new event binds text rather than NULL.
     */
    public String url = "";
    public long startTime;
    public long endTime;
    public long totalMills;
    public long firstPkg;
    public long dns;
    public long tcp;
    public long ssl;
    public int httpCode;
    public int errorCode;
    public String contentType = "";
    public long blankTime;
    public int netType;
    public String resource = "";

    @Override
    public Object[] toValues() {
        // prepare runs first. The array order must match the DAO's insert columns, which bind
        // element i to slot i + 2.
        prepare();
        return new Object[]{url, startTime, endTime, totalMills, firstPkg, dns, tcp, ssl, httpCode, errorCode,
                contentType, blankTime, netType, resource};
    }

    @Override
    public String toString() {
        return String.format("web 时间：%sms,url: %s", totalMills, url);
    }
}
