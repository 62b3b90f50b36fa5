package com.oblatia.sdk.common.download;

public final class R {
    public static final class id {
        public static final int scrollView = 2131232297;
        public static final int tvClose = 2131232442;
        public static final int tvLog = 2131232469;
    }

    public static final class layout {
        public static final int view_layout = 2131362316;
    }

    public static final class color {
        public static final int colour_d = 2131034218;
        public static final int colour_e = 2131034219;
        public static final int colour_f = 2131034220;
        public static final int colour_g = 2131034221;
        public static final int red_b = 2131034364;
        public static final int view_bg_color = 2131034452;
        public static final int view_bg_color_beta = 2131034453;
    }

    public static final class string {
        public static final int app_name = 2131558459;
        public static final int web_user_agent = 2131559395;
    }
}
