package sr.daiv.alls.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

/**
 * Turns a card around its vertical axis.
 */
public class FlipAnimator {
    public static void flip(Context context, View view, float fromDegrees, float toDegrees, long duration) {
        // Moving the camera back keeps the turning card from growing into the viewer.
        view.setCameraDistance(8000 * context.getResources().getDisplayMetrics().density);
        ObjectAnimator.ofFloat(view, "rotationY", fromDegrees, toDegrees).setDuration(duration).start();
    }
}
