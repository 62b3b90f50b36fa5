package com.oblatia.framework.ui.webview;

import java.io.Serializable;

/** Parameters carried with a page: the route ("dilution") URI it was opened from. */
public class WebViewParamsExtra implements Serializable {
    private String dilutionUri;
    private boolean webPure;

    public String getDilutionUri() {
        return dilutionUri;
    }

    public void setDilutionUri(String dilutionUri) {
        this.dilutionUri = dilutionUri;
    }

    public boolean isWebPure() {
        return webPure;
    }

    public void setWebPure(boolean webPure) {
        this.webPure = webPure;
    }
}
