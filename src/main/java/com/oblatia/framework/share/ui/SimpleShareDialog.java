package com.oblatia.framework.share.ui;

/**
 * The share panel with the platforms only.
 */
public class SimpleShareDialog extends ShareDialog {
    public SimpleShareDialog(Builder builder) {
        super(builder);
    }
}
