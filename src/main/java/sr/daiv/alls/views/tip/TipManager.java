/*
 * Runs screen animations for one activity, through a single static instance that is rebuilt
 * whenever a different activity asks for it. showView and hideView reveal and hide a view with a
 * circular clip centred on a point, falling back to a plain visibility change when the view is not
 * attached. enterActivity and exitActivity scale the whole content view around the centre of a
 * chosen view; exitActivity finishes the activity once the shrink ends. startActivity launches
 * another screen that grows from a view's bounds.
 */
package sr.daiv.alls.views.tip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * The screen animations of an activity: views revealed and hidden in a circle from a point, the
 * screen growing in from a view and shrinking back into it, and activities started from a view.
 */
public class TipManager {
    private static final long DURATION = 400;
    private static TipManager instance;

    private Activity activity;

    private TipManager(Activity activity) {
        this.activity = activity;
    }

    public static TipManager getInstance(Activity activity) {
        // Activities are compared by identity, so each new activity replaces the instance, which
        // holds the last activity until then.
        if (instance == null || instance.activity != activity)
            instance = new TipManager(activity);
        return instance;
    }

    public void showView(int viewId, int x, int y) {
        View view = activity.findViewById(viewId);
        view.setVisibility(View.VISIBLE);
        // A circular reveal cannot run on a detached view, so in that case the view is only made
        // visible.
        if (view.isAttachedToWindow())
            ViewAnimationUtils.createCircularReveal(view, x, y, 0, radius(view)).setDuration(DURATION).start();
    }

    public void hideView(int viewId, int x, int y) {
        final View view = activity.findViewById(viewId);
        if (!view.isAttachedToWindow()) {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        // The clip shrinks from the full radius to zero, and the view is hidden only when the
        // animation ends, because hiding it first would leave nothing to animate.
        Animator hide = ViewAnimationUtils.createCircularReveal(view, x, y, radius(view), 0).setDuration(DURATION);
        hide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
        hide.start();
    }

    public void enterActivity(int viewId) {
        View content = anchorContent(viewId);
        content.setScaleX(0);
        content.setScaleY(0);
        content.animate().scaleX(1).scaleY(1).setDuration(DURATION);
    }

    /** Shrinks the screen into the view, then finishes the activity. */
    public void exitActivity(int viewId) {
        anchorContent(viewId).animate().scaleX(0).scaleY(0).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    public void startActivity(Intent intent, View from) {
        activity.startActivity(intent,
                ActivityOptions.makeScaleUpAnimation(from, 0, 0, from.getWidth(), from.getHeight()).toBundle());
    }

    private View anchorContent(int viewId) {
        View anchor = activity.findViewById(viewId);
        View content = activity.findViewById(android.R.id.content);
        // getX and getY are relative to the anchor's parent, so the pivot lands on the anchor's
        // centre when that parent sits at the content view's origin.
        content.setPivotX(anchor.getX() + anchor.getWidth() / 2f);
        content.setPivotY(anchor.getY() + anchor.getHeight() / 2f);
        return content;
    }

    private static float radius(View view) {
        // The diagonal reaches every corner from any centre inside the view; for example, 300 by
        // 400 gives 500.
        return (float) Math.hypot(view.getWidth(), view.getHeight());
    }
}
