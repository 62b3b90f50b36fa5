package com.oblatia.framework.ui.model;

import java.io.Serializable;

/** A banner handed to the UI host. */
public class CommunityBannerModel implements Serializable {
    public int id;
    public String title;
    public String image;
    public String uri;
}
