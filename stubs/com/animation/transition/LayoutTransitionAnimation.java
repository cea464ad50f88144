/*
 * Stand-in for the com.animation.transition library, which no registry serves: a banner-wide
 * transition that turns the banner edge-on and back (a squeeze of its width), telling its finish
 * callback once when it has turned.
 */
package com.animation.transition;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class LayoutTransitionAnimation extends Animation {
    private final float pivotX;
    private FinishCallback finishCallback;
    private boolean finished;

    public interface FinishCallback {
        void onTransitionFinish();
    }

    public LayoutTransitionAnimation(float pivotX) {
        this.pivotX = pivotX;
    }

    public void setFinishCallback(FinishCallback finishCallback) {
        this.finishCallback = finishCallback;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float scale = Math.abs(1 - 2 * interpolatedTime);
        t.getMatrix().setScale(scale, 1, pivotX, 0);
        if (interpolatedTime >= 0.5f && !finished) {
            finished = true;
            if (finishCallback != null) finishCallback.onTransitionFinish();
        }
    }
}
