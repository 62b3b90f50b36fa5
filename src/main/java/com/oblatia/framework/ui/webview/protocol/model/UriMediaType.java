/*
 * Enum of two URI media styles, each carrying an integer code.
 */
package com.oblatia.framework.ui.webview.protocol.model;

public enum UriMediaType {
    standard(0), imageStyle(1);
    int value;

    UriMediaType(int value) {
        this.value = value;
    }

}
