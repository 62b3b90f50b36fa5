package com.quavolix.crsdk.wallet.library;

public final class R {
    public static final class attr {
        public static final int layoutManager=0x7f030139;
        public static final int reverseLayout=0x7f03020a;
        public static final int spanCount=0x7f030245;
        public static final int stackFromEnd=0x7f030250;
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f0600fb;
        public static final int item_touch_helper_swipe_escape_max_velocity=0x7f0600fc;
        public static final int item_touch_helper_swipe_escape_velocity=0x7f0600fd;
    }
    public static final class id {
        public static final int item_touch_helper_previous_elevation=0x7f08029c;
    }
    public static final class string {
        public static final int app_name = 0x7f0d003b;
    }
    public static final class styleable {
        public static final int[] RecyclerView={android.R.attr.orientation, android.R.attr.descendantFocusability, com.quavolix.crsdk.wallet.library.R.attr.layoutManager, com.quavolix.crsdk.wallet.library.R.attr.reverseLayout, com.quavolix.crsdk.wallet.library.R.attr.spanCount, com.quavolix.crsdk.wallet.library.R.attr.stackFromEnd};
        public static final int RecyclerView_android_descendantFocusability=1;
        public static final int RecyclerView_android_orientation=0;
        public static final int RecyclerView_layoutManager=2;
        public static final int RecyclerView_reverseLayout=3;
        public static final int RecyclerView_spanCount=4;
        public static final int RecyclerView_stackFromEnd=5;
    }
}
