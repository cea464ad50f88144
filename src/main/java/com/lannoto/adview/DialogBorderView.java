package com.lannoto.adview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A white frame drawn around an interstitial ad that does not fill the screen.
 */
class DialogBorderView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** The frame fills the view, which is laid out a little larger than the ad. */
	DialogBorderView(LannoToShowFullScreenDialog owner, Activity activity, int adWidth, int adHeight) {
		super(activity);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(3, 3, getWidth() - 3, getHeight() - 3, paint);
	}
}
