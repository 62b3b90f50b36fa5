package com.oblatia.sdk.common.http.volley;

import java.util.Map;
import java.util.TreeMap;

/** Cache metadata of a response. */
public interface Cache {

    class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        /** Header names compare case-insensitively. */
        public Map<String, String> responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    }
}
