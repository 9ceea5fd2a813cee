/*
 * Supplies the mask for a MaskedImage: createRoundCornerImage returns a bitmap the size of this
 * view with an anti-aliased filled oval drawn inside it, so a square view yields a circle and a
 * wider view an ellipse.
 */
package com.cynolia.roundedpic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆形图片
 */
public class CircularImage extends MaskedImage {

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public Bitmap createRoundCornerImage() {

		int width = getWidth();
		int height = getHeight();
		 final Paint paint = new Paint();
	        paint.setAntiAlias(true);

		Bitmap newbmp;
		final RectF rect;
		// Bitmap.createBitmap rejects a zero width or height, so this can only run once the view
		// has been laid out.
		newbmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newbmp);
	        rect = new RectF(0, 0, width, height);
	        canvas.drawOval(rect, paint);  
		return newbmp;
	}

}
