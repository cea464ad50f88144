/*
 * A clickable view drawn as one green square: outlined when unchecked, filled when checked. A tap
 * goes through performClick, which flips the state, redraws and then tells the listener the new
 * value. setChecked only redraws and never calls the listener.
 */
package sr.daiv.alls.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A check box drawn as a square: outlined when off, filled when on. A tap toggles it.
 */
public class SmoothCheckBox extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private OnCheckedChangeListener listener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        paint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        // Half of the 4-pixel stroke falls outside the drawn edge, so onDraw insets the square by
        // 2 pixels to keep the outline inside the bounds.
        paint.setStrokeWidth(4);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public boolean performClick() {
        setChecked(!checked);
        if (listener != null)
            listener.onCheckedChanged(this, checked);
        // super.performClick still runs any click listener and sends the accessibility event after
        // the toggle.
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
    }
}
