package com.oblatia.framework.common;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.util.ChannelUtil;

/**
 * The distribution channel as a number (0 when the channel is not numeric).
 */
public class AppChannelCode {
    public static int getChannelCode() {
        try {
            return Integer.parseInt(ChannelUtil.getChannel(AppContext.getContext()).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
