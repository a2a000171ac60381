/*
 * Lays a barcode-scanning overlay over the camera preview and keeps it in step with the engine and
 * the shared BelritraSDKGlobals settings. The constructor builds the child views (torch button,
 * search bar, toolbar) and registers a camera listener, taking their texts, images and visibility
 * from the globals. Public setters write to the globals and then refresh the affected views
 * through showBars, loadTorchImages, placeTorchButton, showTorchState or invalidate. The engine
 * thread calls frameCompleted, which posts the frame's codes to the UI thread; showCodes then
 * rebuilds the outlines, mapping them with toView, and onDraw paints them. Button presses reach
 * the registered listeners by method name through callMethodOnRegisteredListeners.
 */
package com.zenberix.scanditsdk.internal.gui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenberix.scanditsdk.BelritraSDKGlobals;
import com.zenberix.scanditsdk.gui.standard.BelritraSDKRect;
import com.zenberix.scanditsdk.gui.standard.BelritraSDKUIState;
import com.zenberix.scanditsdk.gui.standard.BelritraSDKUIStatePainter;
import com.zenberix.scanditsdk.interfaces.BelritraSDKListener;
import com.zenberix.scanditsdk.interfaces.BelritraSDKOverlay;
import com.zenberix.scanditsdk.internal.Code;
import com.zenberix.scanditsdk.internal.EngineThread;
import com.zenberix.scanditsdk.internal.ScanSession;
import com.belritra.base.camera.SbCamera;
import com.belritra.base.camera.SbCameraListener;
import com.belritra.base.camera.SbDeviceProfile;
import com.belritra.base.geometry.SbRectangle;
import com.belritra.base.system.SbSystemUtils;
import com.belritra.base.view.SbRotatableImageButton;
import com.belritra.recognition.Quadrilateral;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Vector;

/**
 * The overlay the barcode picker draws over the camera preview: the viewfinder, the outlines of
 * the codes found in the last frame and the banner under them, the torch button, the search bar
 * (top) and the toolbar (bottom). Its settings live in the globals.
 */
public class BelritraSDKOverlayView extends RelativeLayout implements BelritraSDKOverlay {

    /**
     * Length of one vibration in milliseconds, as Vibrator.vibrate(long) takes it; giveFeedback
     * uses it once per decoded code.
     */
    private static final long VIBRATE_TIME = 300;

    /**
     * Source of the torch state, torch switching and the camera whose facing and listeners this
     * view uses.
     */
    private EngineThread mEngine;
    /**
     * In legacy mode toView always turns the frame by 90 degrees, the torch button is drawn turned
     * by 270 and the laser line is built in its legacy form.
     */
    private boolean mIsLegacy;
    /**
     * A synchronized Vector; addListener keeps it free of duplicates, and
     * callMethodOnRegisteredListeners walks it in the order listeners were added.
     */
    private Vector<BelritraSDKListener> mListeners = new Vector<BelritraSDKListener>();

    /**
     * Painted by mPainter first in each onDraw, under the viewfinder and the outlines; resetGUI
     * resets its values.
     */
    private BelritraSDKUIState mUiState;
    private BelritraSDKUIStatePainter mPainter;
    /**
     * Drawn only while the globals say so; set active when a code is decoded and inactive again by
     * resetGUI.
     */
    private ViewFinderBase mViewfinder;
    /** The outlines of the codes of the last frame; touched on the UI thread only. */
    private ArrayList<BarcodeIndicator> mIndicators = new ArrayList<BarcodeIndicator>();
    /**
     * Null while the view is detached, and also when MediaPlayer.create fails, so giveFeedback
     * checks it before beeping.
     */
    private MediaPlayer mMediaPlayer;
    private Vibrator mVibrator;

    /**
     * Its image name is built by showTorchState from the torch state and the pressed flag.
     */
    private SbRotatableImageButton mTorchButton;
    /** Held here, as the camera holds its listeners weakly. */
    private SbCameraListener mCameraListener;
    /**
     * The field, the search button and the cancel button in one row; its visibility follows the
     * globals through showBars.
     */
    private LinearLayout mSearchBar;
    private EditText mSearchField;
    private Button mSearchButton;
    private Button mSearchCancelButton;
    /**
     * Shown across the bottom; a tap reports didCancel to the listeners.
     */
    private Button mToolBarButton;

    public BelritraSDKOverlayView(Context context, EngineThread engine,
            SbDeviceProfile deviceProfile, boolean isLegacy) {
        super(context);
        mEngine = engine;
        mIsLegacy = isLegacy;
        // A ViewGroup skips onDraw by default; without this the painter, viewfinder and outlines
        // would never be drawn.
        setWillNotDraw(false);

        mUiState = new BelritraSDKUIState(context);
        mPainter = new BelritraSDKUIStatePainter(context);
        mViewfinder = new LaserLine(context, isLegacy);
        // May return null if the beep resource cannot be loaded; the null is tolerated later.
        mMediaPlayer = MediaPlayer.create(context, globals().getBeepResource());
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        BelritraSDKRect rect = globals().getTorchButtonRect();
        // The rectangle's x and y are fractions of the view, as onLayout uses them; width and
        // height are in dp.
        mTorchButton = new SbRotatableImageButton(context,
                new SbRectangle(rect.x, rect.y, rect.width, rect.height), isLegacy ? 270 : 0) {
            // Refreshing on every press change swaps between the plain and the "_pressed" image
            // while the finger is down.
            @Override
            public void setPressed(boolean pressed) {
                super.setPressed(pressed);
                showTorchState();
            }
        };
        mTorchButton.setBackgroundColor(Color.TRANSPARENT);
        mTorchButton.setPadding(0, 0, 0, 0);
        mTorchButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mTorchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the opposite of the current state; because switching is asynchronous, a
                // tap while the torch is still switching on counts as on and requests off.
                mEngine.switchTorchOnAsync(!isTorchOn());
                showTorchState();
            }
        });
        addView(mTorchButton);
        // Must run after addView so the layout params apply to this parent; loadTorchImages then
        // sets the images and the first visibility.
        placeTorchButton();
        loadTorchImages();
        mCameraListener = new SbCameraListener() {
            @Override
            public void didInitializeCamera(SbCamera.CameraFacing cameraFacing, int previewWidth,
                    int previewHeight) {
                // Posted so the button is touched on the UI thread; its visibility depends on
                // mEngine.hasTorch(), so it is rechecked once the camera is initialized.
                post(new Runnable() {
                    @Override
                    public void run() {
                        showTorchState();
                    }
                });
            }

            @Override
            public void didCloseCamera() {
            }
        };
        // The listener object is kept in mCameraListener so it lives as long as this view.
        mEngine.getCamera().addListener(mCameraListener);

        mSearchField = new EditText(context);
        mSearchField.setSingleLine(true);
        mSearchButton = new Button(context);
        mSearchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String entry = mSearchField.getText().toString();
                // Both bounds are inclusive: with min 3 and max 5, "1234" is reported and "12" or
                // "123456" is silently ignored.
                if (entry.length() >= globals().getMinSearchBarBarcodeLength()
                        && entry.length() <= globals().getMaxSearchBarBarcodeLength()) {
                    // The single String argument makes the reflective lookup find
                    // didManualSearch(String).
                    callMethodOnRegisteredListeners("didManualSearch", new Object[] {entry});
                }
            }
        });
        mSearchCancelButton = new Button(context);
        mSearchCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empties the field; the bar stays visible and no listener is told.
                mSearchField.setText("");
            }
        });
        mSearchBar = new LinearLayout(context);
        mSearchBar.setBackgroundColor(Color.WHITE);
        // Width 0 with weight 1 lets the field take all the row's width left after the two
        // buttons.
        mSearchBar.addView(mSearchField, new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 1));
        mSearchBar.addView(mSearchButton);
        mSearchBar.addView(mSearchCancelButton);
        LayoutParams searchBarParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        searchBarParams.addRule(ALIGN_PARENT_TOP);
        addView(mSearchBar, searchBarParams);

        mToolBarButton = new Button(context);
        mToolBarButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null parameters make the lookup search for a no-argument didCancel().
                callMethodOnRegisteredListeners("didCancel", null);
            }
        });
        LayoutParams toolBarParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        toolBarParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mToolBarButton, toolBarParams);
        // the torch button stays on top of the bars
        mTorchButton.bringToFront();
        // Applies the initial texts and visibility of both bars from the globals.
        showBars();
    }

    private BelritraSDKGlobals globals() {
        // Fetched again on every call, so a change made through any setter is seen at once.
        return BelritraSDKGlobals.getInstance(getContext());
    }

    /** Shows the search bar and the toolbar, their texts and visibility, as the globals say. */
    private void showBars() {
        BelritraSDKGlobals globals = globals();
        mSearchField.setHint(globals.getSearchBarPlaceholderText());
        mSearchButton.setText(globals.getSearchBarActionButtonCaption());
        mSearchCancelButton.setText(globals.getSearchBarCancelButtonCaption());
        mSearchBar.setVisibility(globals.isSearchBarShown() ? VISIBLE : GONE);
        mToolBarButton.setText(globals.getToolBarButtonCaption());
        mToolBarButton.setVisibility(globals.isToolBarShown() ? VISIBLE : GONE);
    }

    /** Sizes the torch button by the globals; onLayout places it. */
    private void placeTorchButton() {
        BelritraSDKRect rect = globals().getTorchButtonRect();
        // Width and height become pixels through pxFromDp; x and y are left for onLayout, which
        // turns them into a position.
        mTorchButton.setRect(new SbRectangle(rect.x, rect.y, rect.width, rect.height));
        mTorchButton.setLayoutParams(new LayoutParams(
                BelritraSDKGlobals.pxFromDp(getContext(), rect.width),
                BelritraSDKGlobals.pxFromDp(getContext(), rect.height)));
    }

    private void loadTorchImages() {
        BelritraSDKGlobals globals = globals();
        // The four keys are exactly the names showTorchState can build.
        mTorchButton.setBitmapForState("on", globals.getTorchOnImage());
        mTorchButton.setBitmapForState("on_pressed", globals.getTorchOnImagePressed());
        mTorchButton.setBitmapForState("off", globals.getTorchOffImage());
        mTorchButton.setBitmapForState("off_pressed", globals.getTorchOffImagePressed());
        showTorchState();
    }

    private boolean isTorchOn() {
        SbCamera.TorchState state = mEngine.getTorchState();
        // SWITCHING_ON counts as on so the button already shows the on image while the request is
        // pending.
        return state == SbCamera.TorchState.ON || state == SbCamera.TorchState.SWITCHING_ON;
    }

    /**
     * Shows the torch button while the torch is enabled and the camera has one, with the image of
     * the engine's torch state.
     */
    private void showTorchState() {
        // For example, torch on and finger down gives "on_pressed"; torch off and released gives
        // "off".
        mTorchButton.setState((isTorchOn() ? "on" : "off")
                + (mTorchButton.isPressed() ? "_pressed" : ""));
        // Hidden when the torch is disabled in the globals or the engine reports no torch.
        mTorchButton.setVisibility(globals().isTorchEnabled() && mEngine.hasTorch()
                ? VISIBLE : GONE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        BelritraSDKRect rect = globals().getTorchButtonRect();
        // The fractions scale with the view: x = 0.9 in a 1000-pixel-wide view puts the left edge
        // at 900; the size comes from the measured size set through the layout params.
        int x = (int) (rect.x * getWidth());
        int y = (int) (rect.y * getHeight());
        mTorchButton.layout(x, y, x + mTorchButton.getMeasuredWidth(),
                y + mTorchButton.getMeasuredHeight());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // shown again after onDetachedFromWindow released the beep
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(getContext(), globals().getBeepResource());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mMediaPlayer != null) {
            // Releasing frees the player's resources; setting it to null makes giveFeedback skip
            // the beep until the view is attached again.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn in this order so the outlines end up on top of the viewfinder and the UI state.
        mPainter.drawUIState(mUiState, canvas, getWidth(), getHeight());
        if (globals().isDrawViewfinder()) {
            mViewfinder.draw(canvas, getWidth(), getHeight());
        }
        for (BarcodeIndicator indicator : mIndicators) {
            indicator.draw(canvas);
        }
    }

    /**
     * Called on the engine thread after each processed frame: hands the frame's new codes to the
     * UI thread, which outlines them and gives feedback for each newly decoded one.
     */
    public void frameCompleted(ScanSession session) {
        // Copies the codes and reads the preview size on the engine thread, so the posted task
        // does not read the session later.
        final ArrayList<Code> codes = new ArrayList<Code>(session.getNewCodes());
        final int previewWidth = session.getPreviewWidth();
        final int previewHeight = session.getPreviewHeight();
        post(new Runnable() {
            @Override
            public void run() {
                showCodes(codes, previewWidth, previewHeight);
            }
        });
    }

    private void showCodes(ArrayList<Code> codes, int previewWidth, int previewHeight) {
        BelritraSDKGlobals globals = globals();
        // Outlines are replaced on every frame, so a frame with no new codes clears them.
        mIndicators.clear();
        for (Code code : codes) {
            BarcodeIndicator indicator = new BarcodeIndicator(getContext());
            indicator.setLocation(toView(code.getLocation(), previewWidth, previewHeight));
            // A decoded code is outlined in the recognized colour, one only located in the normal
            // colour; already drawn outlines keep the colour they were built with.
            indicator.setBorderColor(code.isDecoded() ? mViewfinder.getRecognizedColor()
                    : mViewfinder.getColor());
            // Corner radius and stroke width are read from the globals here, so changes to them
            // show only on outlines built after the change.
            indicator.setCornerRadius(BelritraSDKGlobals.pxFromDp(getContext(),
                    globals.getViewfinderCornerRadius()));
            indicator.setStrokeWidth(BelritraSDKGlobals.pxFromDp(getContext(),
                    globals.getViewfinderLineWidth()));
            mIndicators.add(indicator);
            // Feedback runs once for each decoded code, and the viewfinder stays active until
            // resetGUI.
            if (code.isDecoded()) {
                mViewfinder.setActive(true);
                giveFeedback();
            }
        }
        // Requests a redraw so onDraw paints the new outlines.
        invalidate();
    }

    /**
     * Maps a location in the camera frame (preview pixels) to this view: turned as the display
     * shows the frame (90 degrees in legacy mode), mirrored for the front camera, and scaled to
     * fit the view, centred, as the picker lays out its preview.
     */
    private Quadrilateral toView(Quadrilateral quad, int previewWidth, int previewHeight) {
        // The rotation is used in degrees by postRotate and the modulo 180 test; at 90 or 270 the
        // shown frame swaps width and height.
        int rotation = mIsLegacy ? 90 : SbSystemUtils.getDisplayRotation(getContext());
        float shownWidth = rotation % 180 == 0 ? previewWidth : previewHeight;
        float shownHeight = rotation % 180 == 0 ? previewHeight : previewWidth;
        // For a 640x480 preview turned 90 degrees in a 1080x1920 view, shown size is 480x640 and
        // scale is min(2.25, 3) = 2.25; before layout the view is 0x0, so scale is 0 and every
        // point maps to (0, 0).
        float scale = Math.min(getWidth() / shownWidth, getHeight() / shownHeight);
        Matrix matrix = new Matrix();
        if (mEngine.getCamera().getCameraFacing() == SbCamera.CameraFacing.FRONT) {
            // Mirroring about the frame's centre happens before the rotation so the front camera's
            // image reads the right way round.
            matrix.postScale(-1f, 1f, previewWidth / 2f, previewHeight / 2f);
        }
        matrix.postRotate(rotation, previewWidth / 2f, previewHeight / 2f);
        // Moves the rotated frame so its top-left corner is at the origin: in the example the box
        // spans x 80..560 and y -80..560, and the shift of (-80, 80) makes it 0..480 by 0..640.
        matrix.postTranslate((shownWidth - previewWidth) / 2f, (shownHeight - previewHeight) / 2f);
        matrix.postScale(scale, scale);
        // Centres the scaled frame: in the example it becomes 1080x1440 and moves down by (1920 -
        // 1440) / 2 = 240.
        matrix.postTranslate((getWidth() - shownWidth * scale) / 2f,
                (getHeight() - shownHeight * scale) / 2f);
        float[] points = new float[] {quad.top_left.x, quad.top_left.y, quad.top_right.x,
                quad.top_right.y, quad.bottom_right.x, quad.bottom_right.y, quad.bottom_left.x,
                quad.bottom_left.y};
        // Maps the four corners in place, in the order top left, top right, bottom right, bottom
        // left.
        matrix.mapPoints(points);
        // Corners are rounded to whole pixels for the integer Point type.
        return new Quadrilateral(new Point(Math.round(points[0]), Math.round(points[1])),
                new Point(Math.round(points[2]), Math.round(points[3])),
                new Point(Math.round(points[4]), Math.round(points[5])),
                new Point(Math.round(points[6]), Math.round(points[7])));
    }

    /**
     * Beeps with beep on and the ringer in normal mode; vibrates with vibrate on and the VIBRATE
     * permission.
     */
    private void giveFeedback() {
        BelritraSDKGlobals globals = globals();
        AudioManager audioManager = (AudioManager) getContext().getSystemService(
                Context.AUDIO_SERVICE);
        // In silent or vibrate ringer mode there is no beep, even with beep enabled.
        if (mMediaPlayer != null && globals.isBeepEnabled()
                && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            mMediaPlayer.start();
        }
        // Checked at run time, since vibrating without the VIBRATE permission would throw a
        // SecurityException.
        if (globals.isVibrateEnabled() && getContext().getPackageManager().checkPermission(
                Manifest.permission.VIBRATE, getContext().getPackageName())
                == PackageManager.PERMISSION_GRANTED) {
            mVibrator.vibrate(VIBRATE_TIME);
        }
    }

    @Override
    public void resetGUI() {
        // Clears the outlines and the active viewfinder, so the overlay looks as it did before any
        // code was found.
        mUiState.resetValues();
        mViewfinder.setActive(false);
        mIndicators.clear();
        invalidate();
    }

    public void setViewfinderCenter(PointF center) {
        // The centre goes to the globals as the scanning hot spot; the redraw shows it at once.
        globals().setScanningHotSpot(center.x, center.y);
        invalidate();
    }

    public void setViewfinderCornerRadius(int radius) {
        // No redraw here: the radius reaches outlines only when showCodes builds the next ones.
        globals().setViewfinderCornerRadius(radius);
    }

    public void setViewfinderLineWidth(int width) {
        globals().setViewfinderLineWidth(width);
    }

    @Override
    public void switchTorchOn(boolean on) {
        // The torch switches asynchronously; showTorchState shows the pending state at once.
        mEngine.switchTorchOnAsync(on);
        showTorchState();
    }

    @Override
    public void showMostLikelyBarcodeUIElement(boolean show) {
    }

    /**
     * sets the viewfinder position
     * @deprecated this is not implemented
     */
    @Override
    public void setInfoBannerY(float y) {
    }

    @Override
    public void setLogoOffsets(int portrait_x_relative, int portrait_y_relative,
            int landscape_x_relative, int landscape_y_relative) {
    }

    @Override
    public void setSearchBarPlaceholderText(String text) {
        // showBars reapplies every bar setting, so the new hint shows at once.
        globals().setSearchBarPlaceholderText(text);
        showBars();
    }

    @Override
    public void setSearchBarKeyboardType(int type) {
        // Set on the field directly and not kept in the globals.
        mSearchField.setInputType(type);
    }

    @Override
    public void showSearchBar(boolean show) {
        globals().setShowSearchBar(show);
        showBars();
    }

    @Override
    public void setSearchBarActionButtonCaption(String caption) {
        globals().setSearchBarActionButtonCaption(caption);
        showBars();
    }

    @Override
    public void setSearchBarCancelButtonCaption(String caption) {
        globals().setSearchBarCancelButtonCaption(caption);
        showBars();
    }

    @Override
    public void setMinSearchBarBarcodeLength(int length) {
        // Read on every search-button tap, so the new bound applies to the next tap.
        globals().setMinSearchBarBarcodeLength(length);
    }

    @Override
    public void setMaxSearchBarBarcodeLength(int length) {
        globals().setMaxSearchBarBarcodeLength(length);
    }

    @Override
    public void setToolBarButtonCaption(String caption) {
        globals().setToolBarButtonCaption(caption);
        showBars();
    }

    /**
     * sets the text shown while the camera starts
     * @deprecated this is not implemented
     */
    @Override
    public void setTextForInitializingCamera(String text) {
    }

    @Override
    public void setViewfinderDimension(float viewfinder_width, float viewfinder_height) {
        // The redraw lets the next onDraw use the new size.
        globals().setViewfinderDimension(viewfinder_width, viewfinder_height);
        invalidate();
    }

    @Override
    public void setViewfinderDimension(float portrait_viewfinder_width,
            float portrait_viewfinder_height, float landscape_viewfinder_width,
            float landscape_viewfinder_height) {
        globals().setViewfinderDimension(portrait_viewfinder_width, portrait_viewfinder_height,
                landscape_viewfinder_width, landscape_viewfinder_height);
        invalidate();
    }

    @Override
    public void drawViewfinder(boolean show) {
        globals().setDrawViewfinder(show);
        invalidate();
    }

    @Override
    public void drawViewfinderTextHook(boolean show) {
        Log.w("BelritraSDK",
                "The function 'drawViewfinderTextHook' is deprecated and has no functionality anymore.");
    }

    @Override
    public void setTextForMostLikelyBarcodeUIElement(String text) {
    }

    @Override
    public void showTitleBar(boolean show) {
        globals().setShowTitleBar(show);
    }

    @Override
    public void showToolBar(boolean show) {
        globals().setShowToolBar(show);
        showBars();
    }

    @Override
    public void setTextForInitialScanScreenState(String text) {
        // These texts are only stored in the globals; this view does not show them.
        globals().setInitialScanScreenState(text);
    }

    @Override
    public void setTextForBarcodePresenceDetected(String text) {
        globals().setBarcodePresenceDetected(text);
    }

    @Override
    public void setTextForBarcodeDecodingInProgress(String text) {
        globals().setBarcodeDecodingInProgress(text);
    }

    @Override
    public void setTextIfNoBarcodeWasRecognized(String text) {
    }

    @Override
    public void setTextToSuggestManualEntry(String text) {
    }

    @Override
    public void setTitleMessage(String message) {
        globals().setTitleMessage(message);
    }

    @Override
    public void setLeftButtonCaption(String caption) {
        globals().setLeftButtonCaption(caption);
    }

    @Override
    public void setLeftButtonCaptionWhenKeypadVisible(String caption) {
        globals().setLeftButtonCaptionWhenKeypadVisible(caption);
    }

    @Override
    public void setRightButtonCaption(String caption) {
        globals().setRightButtonCaption(caption);
    }

    @Override
    public void setRightButtonCaptionWhenKeypadVisible(String caption) {
        globals().setRightButtonCaptionWhenKeypadVisible(caption);
    }

    @Override
    public void setViewfinderColor(float r, float g, float b) {
        // Outlines already built keep their colour; only new outlines and the redraw use the new
        // one.
        globals().setViewfinderColor(r, g, b);
        invalidate();
    }

    @Override
    public void setViewfinderDecodedColor(float r, float g, float b) {
        globals().setViewfinderRecognizedColor(r, g, b);
        invalidate();
    }

    @Override
    public void setBeepEnabled(boolean beep) {
        globals().setBeepEnabled(beep);
    }

    @Override
    public void setVibrateEnabled(boolean vibrate) {
        globals().setVibrateEnabled(vibrate);
    }

    @Override
    public void setTorchEnabled(boolean enabled) {
        globals().setTorchEnabled(enabled);
        // Reapplies visibility, so disabling the torch hides the button at once.
        showTorchState();
    }

    @Override
    public void setTorchOffImage(Bitmap image) {
        // The same image for both states means pressing the button changes nothing visible.
        setTorchOffImage(image, image);
    }

    @Override
    public void setTorchOffImage(Bitmap image, Bitmap pressedImage) {
        globals().setTorchOffImage(image);
        globals().setTorchOffImagePressed(pressedImage);
        // Pushes all four images into the button and reselects the current one.
        loadTorchImages();
    }

    @Override
    public void setTorchOnImage(Bitmap image) {
        setTorchOnImage(image, image);
    }

    @Override
    public void setTorchOnImage(Bitmap image, Bitmap pressedImage) {
        globals().setTorchOnImage(image);
        globals().setTorchOnImagePressed(pressedImage);
        loadTorchImages();
    }

    @Override
    public void setTorchButtonPosition(float relative_x, float relative_y, int relative_width,
            int relative_height) {
        globals().setTorchButtonRect(new BelritraSDKRect(relative_x, relative_y, relative_width,
                relative_height));
        // setLayoutParams requests a new layout, so onLayout moves the button to the new relative
        // position.
        placeTorchButton();
    }

    @Override
    public void setCameraSwitchVisibility(int visibility) {
        globals().setCameraSwitchVisibility(visibility);
    }

    @Override
    public void setCameraSwitchImage(Bitmap image, Bitmap pressedImage) {
        globals().setCameraSwitchImage(image);
        globals().setCameraSwitchImagePressed(pressedImage);
    }

    @Override
    public void setCameraSwitchButtonPosition(float relative_x, float relative_y,
            int relative_width, int relative_height) {
        // Only stored in the globals; this view has no camera switch button.
        globals().setCameraSwitchButtonRect(new BelritraSDKRect(relative_x, relative_y,
                relative_width, relative_height));
    }

    @Override
    public void addListener(BelritraSDKListener listener) {
        // contains compares with equals, so adding the same listener twice keeps one entry and it
        // is called once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeListener(BelritraSDKListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void removeAllListenes() {
        mListeners.clear();
    }

    /**
     * Calls the named method on every listener, with parameter types taken from the arguments.
     */
    @Override
    @SuppressWarnings("rawtypes")
    public void callMethodOnRegisteredListeners(String methodName, Object[] parameters) {
        // Null parameters give an empty type array, which finds the method's no-argument form.
        Class[] types = new Class[parameters == null ? 0 : parameters.length];
        for (int i = 0; i < types.length; i++) {
            // Types are the runtime classes, so each element must be non-null and of the exact
            // class the listener method declares; an int parameter, for example, is looked up as
            // Integer.
            types[i] = parameters[i].getClass();
        }
        for (BelritraSDKListener listener : mListeners) {
            try {
                // The lookup runs against the listener interface for each listener, inside the
                // try, so a missing method or a throwing listener is printed and the remaining
                // listeners are still called.
                Method method = BelritraSDKListener.class.getMethod(methodName, types);
                method.invoke(listener, parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
