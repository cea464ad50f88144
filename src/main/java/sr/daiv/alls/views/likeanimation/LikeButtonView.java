package sr.daiv.alls.views.likeanimation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The like button, drawn as a circle: red when liked, grey when not. A tap toggles it and tells
 * the listener; setChecked only shows a state.
 */
public class LikeButtonView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private LikeListener listener;

    public interface LikeListener {
        void onLikeClick(boolean isChecked);
    }

    public LikeButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setLikedListener(LikeListener listener) {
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
            listener.onLikeClick(checked);
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(checked ? Color.rgb(0xE5, 0x39, 0x35) : Color.LTGRAY);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
