package com.oblatia.framework.ui.photo.listener;

/** Told of the picker's actions (0: opened, 1: picked, 2: cancelled). */
public interface PhotoActionListener {
    void onAction(int action);
}
