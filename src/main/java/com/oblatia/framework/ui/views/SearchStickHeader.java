package com.oblatia.framework.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** Holder of the badge view used on list images. */
public class SearchStickHeader {

    /**
     * A small image shown over a corner of a target view. Position/type: 1 top-left, 2 top-right,
     * 3 bottom-left, 4 bottom-right, 5 centre. The first show wraps the target in a frame that
     * holds both.
     */
    public static class BadgeImageView extends ImageView {
        private final View target;
        private int position = 4;
        private FrameLayout container;

        public BadgeImageView(Context context, View target) {
            super(context);
            this.target = target;
            setVisibility(GONE);
        }

        public void setBadgePosition(int position) {
            this.position = position;
        }

        /** Same as {@link #setBadgePosition}. */
        public void setBadgeType(int type) {
            setBadgePosition(type);
        }

        private int gravity() {
            switch (position) {
                case 1:
                    return Gravity.TOP | Gravity.LEFT;
                case 2:
                    return Gravity.TOP | Gravity.RIGHT;
                case 3:
                    return Gravity.BOTTOM | Gravity.LEFT;
                case 5:
                    return Gravity.CENTER;
                default:
                    return Gravity.BOTTOM | Gravity.RIGHT;
            }
        }

        private void attach() {
            if (container != null || target == null) {
                return;
            }
            ViewParent parent = target.getParent();
            if (!(parent instanceof ViewGroup)) {
                return;
            }
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            group.removeView(target);
            container = new FrameLayout(getContext());
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity()));
            group.addView(container, index, params);
        }

        public void show() {
            attach();
            if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity();
            }
            setVisibility(VISIBLE);
        }

        /** Same as {@link #show}. */
        public void showBadge() {
            show();
        }

        public void hide() {
            setVisibility(GONE);
        }

        /** Same as {@link #hide}. */
        public void hideBadge() {
            hide();
        }
    }
}
