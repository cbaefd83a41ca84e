/*
 * Draws one horizontal line across the view's middle, one density-independent pixel thick.
 */
package com.mirotra.android.mnews.ui.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LoginLineBg extends View{

	private float lineHeight;
	private Paint linePaint = new Paint();
	
	
	public LoginLineBg(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		linePaint.setColor(0xffcac8c9);
		lineHeight = 1 * getResources().getDisplayMetrics().density;
		linePaint.setStrokeWidth(lineHeight);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Halving uses integer division: at density 2 and height 41, the line runs from y=20 at
		// the left to y=22 at the right.
		canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2 + lineHeight, linePaint);
	}
}
