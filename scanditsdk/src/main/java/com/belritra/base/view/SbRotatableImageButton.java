/*
 * Image button that can be drawn rotated by a fixed angle given at construction.
 */
package com.belritra.base.view;

import android.content.Context;
import android.graphics.Canvas;

import com.belritra.base.geometry.SbRectangle;

public class SbRotatableImageButton extends SbImageButton {

	private int mRotation = 0;

	public SbRotatableImageButton(Context context, SbRectangle rect, int rotation) {
		super(context, rect);
		mRotation = rotation;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    // Any non-zero rotation swaps the measured width and height, which matches quarter turns
	    // such as 90 or 270 degrees.
	    if(mRotation != 0){
	    	setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	    }
	}

	@Override
	public void draw(Canvas canvas){
		if(mRotation != 0) {
			// save and restore keep the transform limited to this button's own drawing.
			canvas.save();
			canvas.translate(0, getWidth());
			// Rotation is about the shifted origin, so the content's corner (0,0) is drawn at (0,
			// width) for any angle.
			canvas.rotate(mRotation, 0, 0);
		}
		super.draw(canvas);
		if(mRotation != 0) canvas.restore();
	}

}
