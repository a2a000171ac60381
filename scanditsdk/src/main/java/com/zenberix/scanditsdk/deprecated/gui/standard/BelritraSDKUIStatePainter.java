/*
 * Draws one frame of the scan overlay from a BelritraSDKUIState onto a given Canvas. drawUIState
 * picks either the rectangular viewfinder or the outline of the first rough code. It then lays a
 * white wash over the canvas when flash transparency is positive, and finishes with the banner
 * logo so the logo sits on top. The logo is scaled once in the constructor and reused for every
 * later frame. The status and reset callbacks do nothing, so all output depends on the state
 * object passed in.
 */
package com.zenberix.scanditsdk.deprecated.gui.standard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Display;
import android.view.WindowManager;

import com.zenberix.scanditsdk.LegacyPortraitBelritraSDKBarcodePicker;
import com.zenberix.scanditsdk.BelritraSDKGlobals;
import com.zenberix.scanditsdk.BelritraSDKRoughCode;
import com.zenberix.scanditsdk.BelritraSDKScanState;
import com.zenberix.scanditsdk.deprecated.gui.BelritraSDKView;

/**
 * Paints the scanning overlay for each frame from a BelritraSDKUIState: either the viewfinder or
 * the outline of the first rough code, then an optional white flash, then the logo banner.
 */
public class BelritraSDKUIStatePainter extends BelritraSDKView {
	
	private Context mContext;
	/**
	 * Logo already scaled to the display; it stays null when the globals hold no banner image, and
	 * then it is never drawn.
	 */
	private Bitmap zenberixLogo = null;
	/**
	 * Private and never reassigned here, so the logo is drawn whenever it exists.
	 */
	private boolean drawZenberixLogo = true;

	public BelritraSDKUIStatePainter(final Context context, final LegacyPortraitBelritraSDKBarcodePicker belritraSDKBarcodePicker) {
		super(context, belritraSDKBarcodePicker);
		this.mContext = context;
		System.gc();
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(this.mContext);
		
		Bitmap originalLogo = globals.getBannerImage();
		// With no banner image, zenberixLogo stays null and drawInfoBanner skips the logo.
		if(originalLogo != null){
			this.zenberixLogo = resizeLogoToFitDisplay(originalLogo, context);
		}
	}
	
	/**
	 * Order matters because later drawings paint over earlier ones: the flash covers the outline,
	 * and the banner stays visible above both.
	 */
	public void drawUIState(final BelritraSDKUIState uistate, final Canvas canvas, int width, int height) {
		//should draw viewfinder?
		if ( uistate.codeDecodedAndStayAtDefault || uistate.basicViewfinderTransparency > 0.0f || uistate.roughCodes.isEmpty()) {
			//draw viewfinder...
			drawViewfinder(uistate, canvas, width, height);	
		} else {
			// Reached only when rough codes exist, no decoded code is being held and the basic
			// viewfinder is fully transparent.
			drawRoughCodePosition(uistate, canvas);
		}
		
		//should draw a white flash?
		if (uistate.flashTransparency > 0) {
			drawFlash(uistate, canvas);
		}
		
		drawInfoBanner(uistate, canvas);
	}
	
	private void drawViewfinder(final BelritraSDKUIState uistate, final Canvas canvas, int width, int height) {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(mContext);
		
		// The hot spot is a fraction of the view size. With width 720 and a hot spot X of 0.5,
		// xMiddle is 360, and a 400-pixel-wide viewfinder then gives x0 = 160 and a right edge at
		// 560.
		final int xMiddle = (int) (width * globals.getScanningHotSpotX());
        final int yMiddle = (int) (height * globals.getScanningHotSpotY());
        final int horizontalDimension = globals.getViewfinderWidthForView(width, height);
        final int verticalDimension = globals.getViewfinderHeightForView(width, height);
		int viewfinderColor = getColor(globals.getViewfinderRed(), globals.getViewfinderGreen(), globals.getViewfinderBlue(), 1);
		
		//top right, top left, bottom left, bottom right -- closed when drawn
		final int x0 = xMiddle - horizontalDimension / 2;
		final int y0 = yMiddle - verticalDimension / 2;
		
		int[] outline = new int[] {x0 + horizontalDimension, y0,	//top right
								   x0, y0,							//top left
								   x0, y0 + verticalDimension,		//bottom left
								   x0 + horizontalDimension,y0 + verticalDimension };//bottom right
		
        // After a decode, the frame switches to the recognized color and gets two wider faint
        // strokes underneath (7 and 5 dp, alpha scaled by 0.3). The 3 dp stroke below is drawn
        // last so it lands on top of them.
        if (uistate.codeDecodedAndStayAtDefault) {
        	viewfinderColor = getColor(globals.getViewfinderRecognizedRed(), globals.getViewfinderRecognizedGreen(), globals.getViewfinderRecognizedBlue(), 1);
        	//semitransparent rough code position
            final int outlineColor = super.getColor(uistate.rcolorR, uistate.rcolorG, uistate.rcolorB, uistate.roughCodePositionTransparency * 0.3f);
            super.drawPath(outline, BelritraSDKGlobals.pxFromDp(super.getContext(), 7), outlineColor, true, false, canvas);
            super.drawPath(outline, BelritraSDKGlobals.pxFromDp(super.getContext(), 5), outlineColor, true, false, canvas);
        }
        
        super.drawPath(outline, BelritraSDKGlobals.pxFromDp(super.getContext(), 3), viewfinderColor, true, false, canvas);
	}
	
	private void drawRoughCodePosition(final BelritraSDKUIState uistate, final Canvas canvas) {
		if (uistate.roughCodes.isEmpty()) {
			return;
		}
		
		BelritraSDKRoughCode code = uistate.roughCodes.get(0);
        // Corners are taken in the order 1, 0, 2, 3 and the path is closed, so the outline ends by
        // running from corner 3 back to corner 1.
        int[] rc = new int[] {code.getX1(), code.getY1(), code.getX0(), code.getY0(), code.getX2(), code.getY2(), code.getX3(), code.getY3()};
        
        // The glow strokes are skipped when the blue and green components are equal. In that case
        // only the 3 dp outline is drawn, and here it is anti-aliased, unlike the viewfinder.
        if (uistate.rcolorB != uistate.rcolorG) {
            //splash
            final int outlineColor = super.getColor(uistate.rcolorR, uistate.rcolorG, uistate.rcolorB, 0.3f);
            super.drawPath(rc, BelritraSDKGlobals.pxFromDp(super.getContext(), 7), outlineColor, true, false, canvas);
            super.drawPath(rc, BelritraSDKGlobals.pxFromDp(super.getContext(), 5), outlineColor, true, false, canvas);
        }
        final int outlineColor = super.getColor(uistate.rcolorR, uistate.rcolorG, uistate.rcolorB, 1);
        super.drawPath(rc, BelritraSDKGlobals.pxFromDp(super.getContext(), 3), outlineColor, true, true, canvas);
	}
	
	private void drawFlash(final BelritraSDKUIState uistate, final Canvas canvas) {
		int h = canvas.getWidth();
        int w = canvas.getHeight();
		
		if (uistate.flashTransparency > 0) {
			// White at alpha flashTransparency, filled over a rectangle from the origin with no
			// outline.
			super.drawRectangle(0, 0, w, h, 0/*noline*/, super.getColor(1,1,1, uistate.flashTransparency), true, canvas);
		}
	}
	
	//draw the banner logo at the bottom
	private void drawInfoBanner(final BelritraSDKUIState uistate, final Canvas canvas) {
		//draw in the bottom corner
		final int h = canvas.getWidth();
        final int w = canvas.getHeight();
        // Position and height come from fractions of the canvas width held in h: for a width of
        // 600, ybpos is 471 and ybheight is 48.
        int ybpos = (int)(h * .785f);
        int ybheight =(int) (h *0.08);
        //now draw the logo
        if(this.zenberixLogo != null && this.drawZenberixLogo){
        	int bheight = ybheight;
        	int theYPos = ybpos;
        	// Smaller canvases get a logo one third taller, lifted by a sixth of the base height:
        	// a height of 48 becomes 64, and the top moves from 471 to 463.
        	if(Math.max(w, h) < 650){
        		bheight = (int) (bheight * 4.0f /3.0f);
        		theYPos = ybpos - ybheight / 6;
        	}
        	// Width follows the logo's aspect ratio, so a 300x100 logo at height 64 is 192 wide;
        	// the x position then puts its right edge at 97% of w.
        	int bwidth = (int)(((float)this.zenberixLogo.getWidth() / (float)this.zenberixLogo.getHeight()) * (float)bheight);
        	super.drawBitmap(this.zenberixLogo, (int)(0.97 * w - bwidth), theYPos, bwidth, bheight, false, canvas);
        }

	}

	/**
	 * No per-status state is kept; drawing reads only the state passed to drawUIState.
	 */
	@Override
	public void didUpdateStatus(BelritraSDKScanState scanStatus) {
		//do nothing
		
	}
	
	@Override
	public void resetGUI(){
		//do nothing
	}
	
	
	/**
	 * Scales the logo so that its width matches the display height, keeping its aspect ratio.
	 */
	private Bitmap resizeLogoToFitDisplay(Bitmap original, Context context){

		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		
		// The scale factor makes the logo's width equal the display height: a 480x120 logo on a
		// display 1920 high scales by 4 to 1920x480.
		double scaleAmount = (double)d.getHeight() / (double)original.getWidth();
		final int imageHeight = (int)(original.getHeight() * scaleAmount);
		final int imageWidth = (int) (original.getWidth() * scaleAmount);
		
		return getResizedBitmap(original, imageHeight, imageWidth);
	}
	
	/**
	 * Takes height before width, the reverse of Bitmap.createScaledBitmap, so the call below swaps
	 * them back; filtering is on for smoother scaling.
	 */
	private Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {

	      Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);

	      return resizedBitmap;

	}

	
}
