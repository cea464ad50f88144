/*
 * Draws a horizontal slider with rangeCount evenly spaced stops and picks one on touch. stopX
 * places the stops, and both drawing and touch handling use it, so the hit test matches what is
 * shown. Only lifting a finger selects a stop: it moves the indicator to the nearest stop, tells
 * the listener, then reports a click.
 */
package sr.daiv.alls.views.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider with one stop per item: a line with a dot per stop, the current one larger and
 * coloured. Lifting a finger picks the nearest stop and tells the listener.
 */
public class RangeSliderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rangeCount = 1;
    private int currentIndex;
    private SlideListener listener;

    public interface SlideListener {
        void onSlideSelected(int index);
    }

    public RangeSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4);
    }

    public void setRangeCount(int rangeCount) {
        // Keeping at least one stop stops rangeCount - 1 from going negative in stopX and onDraw.
        this.rangeCount = Math.max(1, rangeCount);
        invalidate();
    }

    public void setOnSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    /** Moves the indicator only; the listener is not told. */
    public void setCurrentIndex(int index) {
        currentIndex = index;
        invalidate();
    }

    /**
     * Stops run from radius to width minus radius. For example, with width 300, height 40 and 5
     * stops, the radius is 20 and the spacing is 260 / 4 = 65, so stop 2 sits at 150. A single
     * stop sits at the centre.
     */
    private float stopX(int index) {
        float radius = getHeight() / 2f;
        return rangeCount == 1 ? getWidth() / 2f
                : radius + index * (getWidth() - 2 * radius) / (rangeCount - 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move events are consumed but ignored; the choice is made only on ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int nearest = 0;
            for (int i = 1; i < rangeCount; i++) {
                // Strict less-than keeps the lower index when the finger is exactly halfway
                // between two stops.
                if (Math.abs(stopX(i) - event.getX()) < Math.abs(stopX(nearest) - event.getX()))
                    nearest = i;
            }
            setCurrentIndex(nearest);
            if (listener != null)
                listener.onSlideSelected(nearest);
            performClick();
        }
        // Returning true for every event claims the down event, so that the later up event is
        // delivered to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centreY = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(stopX(0), centreY, stopX(rangeCount - 1), centreY, paint);
        for (int i = 0; i < rangeCount; i++)
            canvas.drawCircle(stopX(i), centreY, centreY / 4, paint);
        paint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        canvas.drawCircle(stopX(currentIndex), centreY, centreY / 2, paint);
    }
}
