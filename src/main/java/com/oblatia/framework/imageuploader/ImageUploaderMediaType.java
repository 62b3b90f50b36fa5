package com.oblatia.framework.imageuploader;

/**
 * Kind of file uploaded; the server's upload token and the content type depend on it.
 */
public enum ImageUploaderMediaType {
    IMAGE(0), VIDEO(1), AUDIO(2), YOUBAOBAO_VIDEO(3), DB(4);

    private final int value;

    ImageUploaderMediaType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
