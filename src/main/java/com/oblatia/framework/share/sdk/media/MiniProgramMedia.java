/*
 * Carries a mini program's user name, page path and type. The path is stored as the base url, so
 * toUrl and getPath return it.
 */
package com.oblatia.framework.share.sdk.media;

/**
 * A WeChat mini program page.
 */
public class MiniProgramMedia extends BaseMedia {
    private final String userName;
    private final int miniProgramType;

    public MiniProgramMedia(String userName, String path, int miniProgramType) {
        super(path);
        this.userName = userName;
        this.miniProgramType = miniProgramType;
    }

    public String getUserName() {
        return userName;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }
}
