package com.oblatia.framework.share;

import com.oblatia.framework.share.data.BaseShareInfo;

/**
 * Gives (or replaces) what is shared once the user has picked the target.
 */
public interface ShareInfoProvider {
    BaseShareInfo provide(ShareType type, BaseShareInfo info);

    default BaseShareInfo provideShareInfo(ShareType type, BaseShareInfo info) {
        return provide(type, info);
    }
}
