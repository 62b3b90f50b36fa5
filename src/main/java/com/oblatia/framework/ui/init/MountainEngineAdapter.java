package com.oblatia.framework.ui.init;

/**
 * The engine the mountain client sends its requests with: the shared OkHttp client.
 */
public class MountainEngineAdapter {
    private static okhttp3.OkHttpClient client;

    public synchronized okhttp3.OkHttpClient getClient() {
        if (client == null) {
            client = new okhttp3.OkHttpClient();
        }
        return client;
    }
}
