/*
 * Renders a BelritraSDKUIState onto an Android canvas through the drawing helpers of the shared
 * view class. The constructor loads the banner image from the globals once and scales it to the
 * display width. Each drawUIState call then picks layers by their transparency values. It outlines
 * the first rough code in the state's list and places the logo at the lower right corner of the
 * viewfinder area. That area comes from the global hot spot and viewfinder size.
 */
package com.zenberix.scanditsdk.gui.standard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Display;
import android.view.WindowManager;

import com.zenberix.scanditsdk.BelritraSDKDeviceInfo;
import com.zenberix.scanditsdk.BelritraSDKGlobals;
import com.zenberix.scanditsdk.BelritraSDKRoughCode;
import com.zenberix.scanditsdk.BelritraSDKScanState;
import com.zenberix.scanditsdk.gui.BelritraSDKView;

/**
 * Draws a BelritraSDKUIState onto a canvas. Rough-code and flash layers are drawn only when their
 * transparency is above zero, and the banner is always drawn.
 */
public class BelritraSDKUIStatePainter extends BelritraSDKView {

	private Context mContext;
	/**
	 * Scaled copy of the global banner image; it stays null when the globals provide none, and the
	 * banner step then draws nothing.
	 */
	private Bitmap zenberixLogo = null;
	
	public BelritraSDKUIStatePainter(Context context) {
		super(context);
		mContext = context;
		// Requests a collection before a display-width bitmap copy is allocated.
		System.gc();
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(context);
		Bitmap originalLogo = globals.getBannerImage();
		if (originalLogo != null) {
			zenberixLogo = resizeLogoToFitDisplay(originalLogo, context);
		}
	}
	
	/**
	 * x and y reach the layer methods as view width and height, not as an offset; the banner is
	 * drawn last, so it lies above the outline.
	 */
	public void drawUIState(BelritraSDKUIState uiState, Canvas canvas, int x, int y) {
		if((uiState.basicViewfinderTransparency>0.0f)){
		}
		
		if ((uiState.roughCodePositionTransparency>0.0f)) {
			drawRoughCodePosition(uiState, canvas, x, y);
		}
		
		if ((uiState.flashTransparency>0.0f)) {
			drawFlash(uiState, canvas, x, y);
		}

		drawInfoBanner(uiState, canvas, x, y);
	}
	
	/**
	 * Centers a rectangle of the global viewfinder size on the hot spot, which is given as
	 * fractions of width and height; width 1000, hot spot X 0.5 and viewfinder width 600 give x0 =
	 * 500 - 300 = 200. The stroke is 1dp, and its alpha comes from basicViewfinderTransparency.
	 */
	private void drawViewfinder(BelritraSDKUIState uiState, Canvas canvas,
			int width, int height) {
 
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(mContext);
		float xScale = globals.getViewfinderWidthForView(width, height);
		float yScale = globals.getViewfinderHeightForView(width, height);
		int xMiddle = (int)(width * globals.getScanningHotSpotX());
		int yMiddle = (int)(height * globals.getScanningHotSpotY());
		
		int viewfinderWidth = globals.getViewfinderWidthForView(width, height);
		int viewfinderHeight = globals.getViewfinderHeightForView(width, height);
		int x0 = xMiddle - viewfinderWidth / 2;
		int y0 = yMiddle - viewfinderHeight / 2;
		
		int color = getColor(globals.getViewfinderRed(), globals.getViewfinderGreen(), 
				globals.getViewfinderBlue(),  
				uiState.basicViewfinderTransparency);
		
		//Draw basic viewfinder rectangle
		super.drawRectangle(x0, y0, x0 + viewfinderWidth, y0 + viewfinderHeight, 
				BelritraSDKGlobals.pxFromDp(getContext(), 1) , color, false, canvas);
	}
	
	/**
	 * Only the first listed rough code is outlined; an empty list draws nothing.
	 */
	private void drawRoughCodePosition(BelritraSDKUIState uiState, Canvas canvas, int width, int height) {
		if (uiState.roughCodes.isEmpty()) {
			return;
		}
				
		BelritraSDKRoughCode code = uiState.roughCodes.get(0);
		// Corners go in the order 1, 0, 2, 3, which fixes the sequence the path joins them in.
		int[] points = new int[] {code.getX1(), code.getY1(), code.getX0(), code.getY0(), code.getX2(), 
				 code.getY2(), code.getX3(), code.getY3()};

		// The glow pass runs only when blue and green differ and draws two wide strokes at 30% of
		// the outline transparency; with the white default (1, 1, 1) it is skipped.
		if (uiState.rcolorB != uiState.rcolorG) {
			int glowColor = super.getColor(uiState.rcolorR, uiState.rcolorG,
					uiState.rcolorB, uiState.roughCodePositionTransparency * 0.3f); 
			super.drawPath(points, 10, glowColor, true, false, canvas);
			super.drawPath(points, 6, glowColor, true, false, canvas);
		}
		
		int roughCodePositionColor = super.getColor(uiState.rcolorR, uiState.rcolorG,
				uiState.rcolorB, uiState.roughCodePositionTransparency); 
		super.drawPath(points, 
				BelritraSDKGlobals.pxFromDp(getContext(), 2), roughCodePositionColor,
				true, true, canvas);
		
		// Compute angle + min pos
		String string = null;
		// find top side of rough code
		int minx;
		int miny;
		float degrees;
		// When corner 0 lies above corner 2 (smaller y), the edge from 0 to 1 is used, otherwise
		// the edge from 3 to 2. The start point moves 10% along that edge: X0 = 100 and X1 = 200
		// give dx 100 and minx 110.
		if (code.getY0() < code.getY2()){ 
			float dx = code.getX1()- code.getX0(); 
			float dy = code.getY1()- code.getY0(); 
			// Negated arctangent of the slope, in radians; dx of 0 with nonzero dy gives an
			// infinite quotient in double arithmetic, so a vertical edge yields about ±π/2 instead
			// of an exception.
			degrees = (float) (-Math.atan((double) dy/dx));
			minx = code.getX0() + (int)(dx*0.1f); 
			miny = code.getY0() + (int)(dy*0.1f); 
		}else{
			float dx = code.getX2()- code.getX3(); 
			float dy = code.getY2()- code.getY3(); 
			degrees = (float) (-Math.atan((double) dy/dx));
			minx = code.getX3() + (int)(dx*0.1f);
			miny = code.getY3() + (int)(dy*0.1f);
		}
	}
	
	private void drawFlash(BelritraSDKUIState uiState, Canvas canvas, int width, int height) {
	}
	
	private void drawInfoBanner(BelritraSDKUIState uiState, Canvas canvas,
			int width, int height) {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(mContext);
		
		// Right and bottom edges of the viewfinder: hot spot plus half the viewfinder size, halved
		// in integer math. Width 1000, hot spot 0.5 and viewfinder width 600 give x = 800.
		int x = (int)(globals.getScanningHotSpotX() * width +
				globals.getViewfinderWidthForView(width, height) / 2);
		int y = (int)(globals.getScanningHotSpotY() * height +
				globals.getViewfinderHeightForView(width, height) / 2);
		
		if (zenberixLogo != null) {
			// Logo height is 38dp, doubled on tablets, and x moves 5dp right before the logo is
			// placed actualWidth to the left of x at height y.
			int actualHeight = BelritraSDKGlobals.pxFromDp(mContext, 38);
			if (BelritraSDKDeviceInfo.isTabletDevice(getContext())) {
				actualHeight *= 2;
			}
			x += BelritraSDKGlobals.pxFromDp(mContext, 5);
			// Width keeps the bitmap's aspect ratio because the float division happens before the
			// multiply: a 400x100 image at height 76 px gets width 304.
			int actualWidth = (int)((float)zenberixLogo.getWidth() / zenberixLogo.getHeight() * actualHeight);
			super.drawBitmap(zenberixLogo, x - actualWidth, y, actualWidth, actualHeight, false, canvas);
		}
		
	}

	@Override
	public void didUpdateStatus(BelritraSDKScanState scanStatus) {
		//nothing to do here
	}

	@Override
	public void resetGUI() {
		//nothing to do here
	}
	
	private Bitmap resizeLogoToFitDisplay(Bitmap bm, Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		int imageHeight;
		int imageWidth;
		
		// Scales uniformly so the image width matches the default display width: a 1080 px display
		// and a 540x120 logo give factor 2 and a 1080x240 result.
		double scalingFactor =
				(double)(display.getWidth()) / (double)(bm.getWidth());
		
		imageHeight = (int)(bm.getHeight() * scalingFactor);
		imageWidth = (int)(bm.getWidth() * scalingFactor);
	    
		bm = getResizedBitmap(bm, imageHeight, imageWidth);
		return bm;
	}

	private Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
	    // createScaledBitmap takes width before height, the reverse of this method's parameters;
	    // true asks for filtered scaling.
	    return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
	    
	}
}
