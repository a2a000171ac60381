/*
 * Abstract base View whose helpers draw text, rectangles, lines, paths and bitmaps onto a Canvas
 * handed in by the caller. Each helper builds a new Paint from its arguments and passes every
 * coordinate through realX and realY. Those return the coordinate unchanged, so positions are
 * plain canvas pixels. Colors come from getColor as packed ARGB ints built from 0..1 fractions.
 * Subclasses must supply resetGUI and didUpdateStatus; the two camera flags are only stored and
 * returned here.
 */
package com.zenberix.scanditsdk.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.zenberix.scanditsdk.BelritraSDKScanState;

/**
 * BelritraSDKView.  This is the superclass that is used to paint things on the
 * bitmap canvas.
 */
public abstract class BelritraSDKView extends View {
	private boolean mCameraInitialized = false;
	private boolean mCameraRunning = false;

	public BelritraSDKView(final Context context) {
		super(context);
	}
	
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
	}
	
	abstract public void resetGUI();
	abstract public void didUpdateStatus(final BelritraSDKScanState scanStatus);

	//coordinates are passed through unchanged
	public static int realX(final int _x, final int _y, final int w, final int h) {
		return _x;
	}
	public static int realY(final int _x, final int _y, final int w, final int h) {
        return _y;
	}
	
	public int[] drawText(final String text, final int x, final int y, final boolean centered, final int size, final int angle, final int color, final boolean anti_alias, final Canvas canvas) {
		final Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setColor(color);
		p.setTextSize(size);
		p.setAntiAlias(anti_alias);
		
		
        int ch = canvas.getHeight();
        int cw = canvas.getWidth();
        int real_x = BelritraSDKView.realX(x, y, cw, ch);
        int real_y = BelritraSDKView.realY(x, y, cw, ch);
        canvas.save();
        // Rotates about the anchor by the negated angle; save and restore keep the rotation from
        // affecting later drawing on the same canvas.
        canvas.rotate(-angle, real_x, real_y);
        Rect bounds= new Rect();

        p.getTextBounds(text, 0, text.length(), bounds);
        final int[] text_dimensions = new int[] {bounds.width(), bounds.height()};
    	// Centering shifts left by half the text width and down by half its height, so the anchor
    	// becomes the middle of the text: bounds of 100x20 anchored at (200,300) are drawn from
    	// (150,310).
    	if(centered){
    		real_x = real_x - text_dimensions[0]/2;
        	real_y = real_y + text_dimensions[1]/2;
    	}
 
		canvas.drawText(text, real_x, real_y, p);
		canvas.restore();
		// Returns the measured width and height of the text bounds, not the position where the
		// text was drawn.
		return text_dimensions;
	}
	
	public void drawRectangle(final int x, final int y, final int x2, final int y2, final int thickness, final int color, final boolean filled, final Canvas canvas) {
		//create a stylized paint object and draw rectangle there, based on input arguments
		final Paint p = new Paint();
        if (filled) {
        	// On Froyo and later, filled rectangles also stroke their edge, so a nonzero thickness
        	// grows the filled area past the given corners.
        	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO){
        		p.setStyle(Paint.Style.FILL_AND_STROKE);
        	}else{
        		p.setStyle(Paint.Style.FILL);
        	}
        } else {
        	p.setStyle(Paint.Style.STROKE);
        }
		p.setColor(color);
        p.setStrokeWidth(thickness);
        final int ch = canvas.getHeight();
        final int cw = canvas.getWidth();
        final int real_x1 = BelritraSDKView.realX(x, y, cw, ch);
        int real_y1 = BelritraSDKView.realY(x, y, cw, ch);
        final int real_x2 = BelritraSDKView.realX(x2, y2, cw, ch);
        int real_y2 = BelritraSDKView.realY(x2, y2, cw, ch);
        // Corners go straight to drawRect as left, top, right and bottom, so x2,y2 is the far
        // corner, not a width and height.
        canvas.drawRect(real_x1, real_y1, real_x2, real_y2, p);
	}
	
	public void drawLine(final int x, final int y, final int x2, final int y2, final int thickness, final int color, final boolean anti_alias, final Canvas canvas) {
		final Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setColor(color);
		p.setAntiAlias(anti_alias);
		// The stroke style replaces the fill style set above; round caps extend each end of the
		// line by half the thickness.
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeCap(Paint.Cap.ROUND);
		p.setStrokeWidth((float)thickness);
        final int ch = canvas.getHeight();
        final int cw = canvas.getWidth();
        final int real_x1 = BelritraSDKView.realX(x, y, cw, ch);
        final int real_y1 = BelritraSDKView.realY(x, y, cw, ch);
        final int real_x2 = BelritraSDKView.realX(x2, y2, cw, ch);
        final int real_y2 = BelritraSDKView.realY(x2, y2, cw, ch);
		canvas.drawLine(real_x1, real_y1, real_x2, real_y2, p);
	}
	
	/**
	 * Draws line segments from a list of raw x,y values (x and y are treated as
	 * components of the same point).
	 */
	public void drawLines(final int[] path, int thickness, final int color, final boolean anti_alias, final Canvas canvas) {
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setColor(color);
		p.setAntiAlias(anti_alias);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStrokeCap(Paint.Cap.ROUND);
		p.setStrokeWidth((float)thickness);
        final int ch = canvas.getHeight();
        final int cw = canvas.getWidth();
        final float[] pdata = new float[path.length];
		// The array must hold an even number of values, or reading path[i+1] runs past its end.
		// Canvas.drawLines treats each group of four floats as a separate segment, so points pair
		// up as (p0,p1), (p2,p3): eight values give two segments, not one connected line.
		for (int i = 0; i < path.length; i+=2) {
			final int x = path[i];
			final int y = path[i+1];
			final float r_x = BelritraSDKView.realX(x, y, cw, ch);
			final float r_y = BelritraSDKView.realY(x, y, cw, ch);
			pdata[i] = r_x;
			pdata[i+1] = r_y;
		}
		canvas.drawLines(pdata, p);
	}

	
	/**
	 * Styles a round-joined stroke and hands it to drawRawPath; unlike drawLines, the points form
	 * one connected path.
	 */
	public void drawPath(final int[] path, int thickness, final int color, final boolean close_path, final boolean anti_alias, final Canvas canvas) {
		//translate stroke color
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setColor(color);
		p.setAntiAlias(anti_alias);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStrokeCap(Paint.Cap.ROUND);
		p.setStrokeWidth((float)thickness);
		//draw raw path
		this.drawRawPath(path, close_path, canvas, p);
	}
	
	protected void drawRawPath(final int[] path, final boolean close_path, final Canvas canvas, final Paint p) {
        final int ch = canvas.getHeight();
        final int cw = canvas.getWidth();
		final Path pth = new Path();
		// Needs at least one x,y pair, since path[0] and path[1] are read unconditionally; an
		// empty array throws.
		pth.moveTo(BelritraSDKView.realX(path[0], path[1], cw, ch), BelritraSDKView.realY(path[0], path[1], cw, ch));
		for (int i = 2; i < path.length; i+=2) {
			pth.lineTo(BelritraSDKView.realX(path[i], path[i+1], cw, ch), BelritraSDKView.realY(path[i], path[i+1], cw, ch));
		}
		// Closing adds a final segment back to the first point, so four corners drawn closed give
		// four edges.
		if (close_path) {
			pth.lineTo(BelritraSDKView.realX(path[0], path[1], cw, ch), BelritraSDKView.realY(path[0], path[1], cw, ch));
		}
		canvas.drawPath(pth, p);
	}
	
	public void drawBitmap(final Bitmap bmpMap, final int x, final int y, final int targetWidth, final int targetHeight, final boolean anti_alias, final Canvas canvas) {
		//make the paint
		final Paint p = new Paint();
		p.setAntiAlias(anti_alias);
		//draw bitmap at location and resized
        final int ch = canvas.getHeight();
        final int cw = canvas.getWidth();
        final int real_x1 = BelritraSDKView.realX(x, y, cw, ch);
        final int real_y1 = BelritraSDKView.realY(x, y, cw, ch);
        canvas.save();
        final Rect r2 = new Rect(real_x1, real_y1, real_x1+targetWidth, real_y1+targetHeight);
		// A null source rectangle scales the whole bitmap into the target box, so the bitmap's own
		// size does not limit the drawn size.
		canvas.drawBitmap(bmpMap, null, r2, p);
		canvas.restore();
	}
	
	
	
	public int getColor(final float r, final float g, final float b, float a){
		// Each fraction is multiplied by 255 and truncated: alpha 0.3 gives 76 and 1 gives 255.
		// Alpha goes first into Color.argb even though it is the last argument here.
		return Color.argb((int)(a * 255F), (int)(r * 255F), (int)(g * 255F), (int)(b * 255F));
	}
	
	public void setCameraRunning(boolean cameraRunning){
		mCameraRunning = cameraRunning;
	}

	public void setCameraInitialized(boolean mCameraInitialized) {
		this.mCameraInitialized = mCameraInitialized;
	}

	public boolean isCameraInitialized() {
		return mCameraInitialized;
	}

	public boolean isCameraRunning() {
		return mCameraRunning;
	}
	
}
