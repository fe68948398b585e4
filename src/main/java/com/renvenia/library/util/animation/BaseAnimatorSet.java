package com.renvenia.library.util.animation;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * An animation that a dialog plays on its content when it shows. One instance may serve many
 * dialogs: each play builds a new AnimatorSet.
 */
public abstract class BaseAnimatorSet {
    protected long duration = 500;
    protected AnimatorSet animatorSet;

    /**
     * Adds the animators for the view to animatorSet.
     */
    public abstract void setAnimation(View view);

    public void playOn(View view) {
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}
