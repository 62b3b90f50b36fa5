package com.velnenex.ui.widget;

import android.util.StateSet;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

/**
 * Like a StateListDrawable, but for animations: the first added state set that matches a view's
 * drawable state picks the animation to play (and its listener).
 */
public class StateAnimationSelector {

    private final List<int[]> stateSets = new ArrayList<>();
    private final List<Animation> animations = new ArrayList<>();

    public void addState(int[] stateSet, Animation animation, Animation.AnimationListener listener) {
        if (animation != null) {
            animation.setAnimationListener(listener);
        }
        stateSets.add(stateSet);
        animations.add(animation);
    }

    /**
     * The animation for the given drawable state, or null when no state set matches.
     */
    public Animation select(int[] state) {
        for (int i = 0; i < stateSets.size(); i++) {
            if (StateSet.stateSetMatches(stateSets.get(i), state)) {
                return animations.get(i);
            }
        }
        return null;
    }
}
