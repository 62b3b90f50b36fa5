/*
 * Holds one HTTP request record persisted as a row: timing phases, status and error codes, network
 * details and body sizes. prepare clamps negative body lengths to zero, and toValues runs it
 * before flattening a subset of the fields into an array.
 */
package com.oblatia.common.apm.db.network;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;

import com.oblatia.common.apm.core.Proguard;
import com.oblatia.common.apm.db.BaseEntity;

import java.util.ArrayList;

@Entity
@Proguard
public class HttpBean extends BaseEntity {

    /**
     * URL
     */
    public String url = "";
    public long startTime = 0;
    public long endTime = 0;
    /**
     * Response time, in ms
     */
    public long totalMills = 0;

    /**
     * First-packet time
     */
    public long firstPkg = 0;

    public long sentRequestAtMillis = 0;

    public long receivedResponseAtMillis = 0;

    public long dns = 0;
    public long tcp = 0;
    public long ssl = 0;

    public int httpCode = 0;
    public int errorCode = 0;

    /**
     * ContentType
     */
    public String contentType = "";

    public int netType = 0;

    public String simOperatorName = "";

    public String host = "";
    public String ip = "";

    public long responseBodyLength = 0;
    public long requestBodyLength = 0;

    public long totalByte = 0;

    public int method = 0;

    @Ignore
    public static ArrayList<String> IGNORED_KEYS = new ArrayList<>();

    public int newType = 0;

    @Override
    public Object[] toValues() {
        ArrayList<Object> list = new ArrayList<>();
        prepare();
        list.add(url);
        list.add(startTime);
        list.add(totalMills);
        list.add(firstPkg);
        list.add(dns);
        list.add(tcp);
        list.add(ssl);
        list.add(httpCode);
        list.add(errorCode);
        list.add(contentType);
        list.add(netType);
        list.add(responseBodyLength);
        list.add(requestBodyLength);
        list.add(ip);
        list.add(method);
        list.add(simOperatorName);
        Object[] array = new Object[list.size()];
        list.toArray(array);
        return array;
    }

    @Override
    protected void prepare() {
        if (responseBodyLength < 0) {
            responseBodyLength = 0;
        }
        if (requestBodyLength < 0) {
            requestBodyLength = 0;
        }
    }


    @Override
    public String toString() {
        return String.format("响应时间：%sms,DNS: %s, TCP: %s; SSL: %s, 首包时间：%s, url: %s;",
                totalMills, dns, tcp, ssl, firstPkg, url);
    }
}
