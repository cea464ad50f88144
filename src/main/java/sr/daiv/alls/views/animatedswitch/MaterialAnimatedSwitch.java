package sr.daiv.alls.views.animatedswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a track with a knob: the knob sits left and grey when off, right and
 * green when on. A tap, or toggle(), switches it and tells the listener.
 */
public class MaterialAnimatedSwitch extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean on;
    private CheckedChangeListener listener;

    public interface CheckedChangeListener {
        void onPlayerSwitched(boolean isOn);
    }

    public MaterialAnimatedSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return on;
    }

    public void toggle() {
        on = !on;
        invalidate();
        if (listener != null)
            listener.onPlayerSwitched(on);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawRoundRect(0, radius / 2, getWidth(), getHeight() - radius / 2, radius, radius, paint);
        paint.setColor(on ? Color.rgb(0x4C, 0xAF, 0x50) : Color.GRAY);
        canvas.drawCircle(on ? getWidth() - radius : radius, radius, radius, paint);
    }
}
