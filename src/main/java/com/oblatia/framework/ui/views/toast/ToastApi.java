package com.oblatia.framework.ui.views.toast;

import android.view.View;

/** What the toast helpers need of a toast: its view, text, place, duration and showing it. */
public interface ToastApi {
    void setView(View view);

    void setText(String text);

    void setGravity(int gravity, int xOffset, int yOffset);

    void setDuration(int duration);

    int getDuration();

    void show() throws Exception;
}
