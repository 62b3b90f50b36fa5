/*
 * Holds the mutable state of one mountain request: method, path, resolved url, headers, form
 * fields, and either body text or an okhttp body. MountainRequest fills it while building. Its
 * execute then adds params to the url or to the form fields, hands the request to each registered
 * handler (which may edit it or return a replacement), and reads it to build the okhttp call.
 * Method, path and body have package-private setters, so handlers change a request through its
 * url, headers and form fields.
 */
package com.oblatia.sdk.common.http.mountain;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/** One mountain request as the handlers see it. */
public class HttpRequest {

    /** The base url the request's client was made for. */
    public static class Server {
        private final String url;

        Server(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final Server server;
    private String method = "GET";
    private String path = "";
    private HttpUrl url;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final Map<String, String> formFields = new LinkedHashMap<String, String>();
    private String body;
    private okhttp3.RequestBody requestBody;
    private boolean skipCommonHeaders;

    HttpRequest(String baseUrl) {
        // A null base url is kept as empty text, so path() still has something to join onto.
        this.server = new Server(baseUrl == null ? "" : baseUrl);
    }

    public Server getServer() {
        return server;
    }

    public String getMethod() {
        return method;
    }

    void setMethod(String method) {
        // Upper-cased with Locale.US because execute compares against exactly "GET" and "HEAD" to
        // choose between the query and a body. A null method resets to GET.
        this.method = method == null ? "GET" : method.toUpperCase(java.util.Locale.US);
    }

    public String getPath() {
        return path;
    }

    void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public HttpUrl getUrl() {
        return url;
    }

    public HttpUrl url() {
        return url;
    }

    public void setUrl(HttpUrl url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Names are map keys compared exactly, so "Content-Type" and "content-type" are kept as two
     * separate headers.
     */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void removeHeader(String name) {
        headers.remove(name);
    }

    public String getBody() {
        return body;
    }

    void setBody(String body) {
        this.body = body;
    }

    okhttp3.RequestBody getRequestBody() {
        return requestBody;
    }

    void setRequestBody(okhttp3.RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    Map<String, String> getFormFields() {
        return formFields;
    }

    public void addFormField(String name, String value) {
        formFields.put(name, value == null ? "" : value);
    }

    /** True when the request's Content-Type is a form. */
    public boolean isForm() {
        // The name match ignores case, and the value need only contain "form". Both
        // application/x-www-form-urlencoded and multipart/form-data therefore count.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if ("content-type".equalsIgnoreCase(header.getKey()) && header.getValue() != null
                    && header.getValue().contains("form")) {
                return true;
            }
        }
        return false;
    }

    public boolean isSkipCommonHeaders() {
        return skipCommonHeaders;
    }

    public void setSkipCommonHeaders(boolean skipCommonHeaders) {
        this.skipCommonHeaders = skipCommonHeaders;
    }
}
