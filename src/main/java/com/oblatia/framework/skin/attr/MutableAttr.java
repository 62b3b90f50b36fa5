/*
 * Holds one skinnable attribute of a view, a name plus an app resource id, and repaints the view
 * through SkinManager, which takes the skin's resource of the same type and name or falls back to
 * the app's. The TYPE names are the strings that name is compared with in apply.
 */
package com.oblatia.framework.skin.attr;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;

/**
 * One skinnable attribute of a view (its name and the app resource it takes).
 */
public class MutableAttr {
    public enum TYPE {
        BACKGROUND("background"), TEXT_COLOR("textColor"), SRC("src");

        private final String realName;

        TYPE(String realName) {
            this.realName = realName;
        }

        public String getRealName() {
            return realName;
        }
    }

    public final String name;
    public final int resId;

    public MutableAttr(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    /**
     * Paints the view with the current skin's resource.
     */
    public void apply(View view) {
        SkinManager skin = SkinManager.getInstance();
        // Text colour and src only apply to the matching view kind, while a background applies to
        // any view; an unknown name or a mismatched view leaves the view as it is.
        if (TYPE.TEXT_COLOR.getRealName().equals(name) && view instanceof TextView) {
            skin.setTextColor((TextView) view, resId);
        } else if (TYPE.SRC.getRealName().equals(name) && view instanceof ImageView) {
            skin.setImageDrawable((ImageView) view, resId);
        } else if (TYPE.BACKGROUND.getRealName().equals(name)) {
            skin.setBackground(view, resId);
        }
    }
}
