package com.oblatia.framework.skin;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.context.AppContext;

import de.greenrobot.event.EventBus;

/**
 * The skin engine. Colours and drawables are asked for by the app's resource id; while a skin
 * is set ({@link #init}) and enabled, the resource of the same type and name is taken from the
 * skin's resources when the skin has one, else the app's own resource is used. Each change of
 * skin posts a {@link SkinChangeEvent}; views registered through {@link SkinHelper} are then
 * painted again.
 */
public class SkinManager {
    private static SkinManager instance;
    private Resources skin;
    private String skinPackage;
    private boolean enabled;

    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    /**
     * Uses the given resources (with their assets) as the skin.
     */
    public void init(Context context, Resources resources, AssetManager assets) {
        skin = resources;
        skinPackage = context.getPackageName();
        EventBus.getDefault().post(new SkinChangeEvent());
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            EventBus.getDefault().post(new SkinChangeEvent());
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The skin's resources, or null when no skin is set.
     */
    public Resources getSkin() {
        return skin;
    }

    private Resources app() {
        return AppContext.getContext().getResources();
    }

    /**
     * The skin's id for the app's resource, or 0 when the skin is off or lacks it.
     */
    int skinId(int resId) {
        if (!enabled || skin == null) {
            return 0;
        }
        Resources app = app();
        return skin.getIdentifier(app.getResourceEntryName(resId), app.getResourceTypeName(resId), skinPackage);
    }

    public int getColor(int resId) {
        int id = skinId(resId);
        return id != 0 ? skin.getColor(id) : app().getColor(resId);
    }

    public ColorStateList getColorStateList(int resId) {
        int id = skinId(resId);
        return id != 0 ? skin.getColorStateList(id) : app().getColorStateList(resId);
    }

    public Drawable getDrawable(int resId) {
        int id = skinId(resId);
        return id != 0 ? skin.getDrawable(id) : app().getDrawable(resId);
    }

    public void setTextColor(TextView view, int colorRes) {
        if (view != null) {
            view.setTextColor(getColorStateList(colorRes));
        }
    }

    public void applyTextColor(TextView view, int colorRes) {
        setTextColor(view, colorRes);
    }

    public void applySkin(TextView view, int colorRes) {
        setTextColor(view, colorRes);
    }

    public void setBackground(View view, int drawableRes) {
        if (view != null) {
            view.setBackground(getDrawable(drawableRes));
        }
    }

    public void setDrawable(View view, int drawableRes) {
        setBackground(view, drawableRes);
    }

    public void setViewBackground(View view, int drawableRes) {
        setBackground(view, drawableRes);
    }

    public void setDrawableBackground(View view, int drawableRes) {
        setBackground(view, drawableRes);
    }

    public void applyBackground(View view, int drawableRes) {
        setBackground(view, drawableRes);
    }

    public void setSkinBackground(View view, int drawableRes) {
        setBackground(view, drawableRes);
    }

    public void apply(View view, int drawableRes) {
        setBackground(view, drawableRes);
    }

    public void setBackgroundColorRes(View view, int colorRes) {
        if (view != null) {
            view.setBackgroundColor(getColor(colorRes));
        }
    }

    /**
     * A colour resource becomes the background colour, any other the background drawable.
     */
    public void applyResource(View view, int resId) {
        if ("color".equals(app().getResourceTypeName(resId))) {
            setBackgroundColorRes(view, resId);
        } else {
            setBackground(view, resId);
        }
    }

    public void setImageDrawable(ImageView view, int drawableRes) {
        if (view != null) {
            view.setImageDrawable(getDrawable(drawableRes));
        }
    }

    /**
     * An image view shows the icon, any other view takes it as background.
     */
    public void applyIcon(View view, int drawableRes) {
        if (view instanceof ImageView) {
            setImageDrawable((ImageView) view, drawableRes);
        } else {
            setBackground(view, drawableRes);
        }
    }
}
