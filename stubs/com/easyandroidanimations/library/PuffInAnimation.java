/*
 * Stand-in for the easyandroidanimations library's PuffInAnimation, which no package registry
 * serves: the view grows back from a larger size while it fades in.
 */
package com.easyandroidanimations.library;

import android.view.View;

public class PuffInAnimation {
    private final View view;
    private long duration = 500;

    public PuffInAnimation(View view) {
        this.view = view;
    }

    public PuffInAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void animate() {
        view.setScaleX(4f);
        view.setScaleY(4f);
        view.setAlpha(0f);
        view.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(duration).start();
    }
}
