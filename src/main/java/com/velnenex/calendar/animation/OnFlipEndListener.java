package com.velnenex.calendar.animation;

public interface OnFlipEndListener {

    public void onFlipFinished();
}
