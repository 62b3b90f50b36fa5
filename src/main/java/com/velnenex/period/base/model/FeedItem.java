package com.velnenex.period.base.model;

/**
 * A feed entry whose read state FeedsReadManager fills from the read history.
 */
public interface FeedItem {

    int getId();

    int getType();

    void setRead(boolean read);
}
