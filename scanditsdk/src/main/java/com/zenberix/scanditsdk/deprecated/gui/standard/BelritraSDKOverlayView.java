package com.zenberix.scanditsdk.deprecated.gui.standard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zenberix.scanditsdk.LegacyPortraitBelritraSDKBarcodePicker;
import com.zenberix.scanditsdk.BelritraSDKDiagnostics;
import com.zenberix.scanditsdk.BelritraSDKGlobals;
import com.zenberix.scanditsdk.BelritraSDKRoughCode;
import com.zenberix.scanditsdk.BelritraSDKScanState;
import com.zenberix.scanditsdk.deprecated.gui.BelritraSDKView;
import com.zenberix.scanditsdk.gui.standard.BelritraSDKRect;
import com.zenberix.scanditsdk.interfaces.BelritraSDKListener;
import com.zenberix.scanditsdk.interfaces.BelritraSDKOverlay;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * The interface containing the SDK view and its event handling.
 * 
 */

@SuppressLint("ViewConstructor")
public class BelritraSDKOverlayView extends BelritraSDKView implements
		View.OnTouchListener, BelritraSDKOverlay {
	/**
	 * The media player for the beep sound.
	 */
	private MediaPlayer mMediaPlayer = null;
	/**
	 * The vibrator for the vibrate response.
	 */
	private Vibrator mVibrator;
	/**
	 * The duration of the vibration in ms.
	 */
	private long mVibrateTime;
	/**
	 * The UIState object.
	 */
	private BelritraSDKUIState mUiState;
	/**
	 * The UIStatePainter object.
	 */
	private BelritraSDKUIStatePainter mPainter;
	/**
	 * A vector of buttons.
	 */
	private Vector<BelritraSDKButton> mRegularButtons;
	/**
	 * The top button.
	 */
	private BelritraSDKButton mTopButton;
	/**
	 * The left button.
	 */
	private BelritraSDKButton mLeftButton;
	/**
	 * The right button.
	 */
	private BelritraSDKButton mRightButton;
	/**
	 * Maximum number of digits that can be entered on the keypad.
	 */
	private static final int MAX_DIGITS_IN_KEYPAD = 14;
	/**
	 * A vector of keyboard buttons.
	 */
	private Vector<BelritraSDKButton> mKeyboardButtons;
	/**
	 * Is the keyboard visible?.
	 */
	private boolean mKeyboardVisible;
	/**
	 * Should recognition be stopped when the manual search keypad is shown?.
	 */
	private boolean mDeactivateRecognitionDuringKeypad = true;
	/**
	 * A thread that refreshes the GUI at regular intervals.
	 */
	private GUIRefreshThread mGuiRefreshingThread = null;
	/**
	 * A vector containing the listeners.
	 */
	private Vector<BelritraSDKListener> mListeners;
	/**
	 * The width of the view when it was last drawn.
	 */
	private int mLastWidth = 0;
	/**
	 * The height of the view when it was last drawn.
	 */
	private int mLastHeight = 0;
	/**
	 * Is a new interface extra render required?.
	 */
	private boolean mExtraGuiRefreshRequired = false;
	/**
	 * The torch toggling mode of the Camera: TORCH_MODE_NONE = Torch Button is
	 * not available, TORCH_MODE_OFF = torch is off, TORCH_MODE_ON = torch is
	 * on
	 */
	private int mTorchMode;
	/**
	 * Image Button for toggling the torch.
	 */
	private BelritraSDKImageButton mTorchButton;
	/**
	 * No torch available.
	 */
	public static final int TORCH_MODE_NONE = 0;
	/**
	 * The torch is off.
	 */
	public static final int TORCH_MODE_OFF = 1;
	/**
	 * The torch is on.
	 */
	public static final int TORCH_MODE_ON = 2;

	/**
	 * Get the torch toggling mode of the Camera.
	 * 
	 * @return int the torch toggling mode of the Camera: TORCH_MODE_NONE =
	 *         Torch Button is not available, TORCH_MODE_OFF = torch is off,
	 *         TORCH_MODE_ON = torch is on
	 */
	public int getTorchMode() {
		return mTorchMode;
	}

	/**
	 * Switching the torch on or off.
	 * 
	 * @param on
	 *            Whether the torch should be on
	 */
	@Override
	public void switchTorchOn(boolean on) {
		// Cannot do anything if torch is being set
		if (mBarcodePicker.isTorchBeingSet()) {
			// Requests made while the picker is still applying a torch change are dropped.
			return;
		}
		// ignore if torch button is not supported by hardware or if we are on
		// the keypad
		if (mTorchMode == TORCH_MODE_NONE || mKeyboardVisible) {
			return;
		}
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		// turn it on
		if (mTorchMode == TORCH_MODE_OFF && on) {
			mTorchMode = TORCH_MODE_ON;
			mBarcodePicker.setTorch(true);
			Bitmap image = globals.getTorchOnImage();
			mTorchButton.setImage(image);
			// turn it off
		} else if (mTorchMode == TORCH_MODE_ON && !on) {
			mTorchMode = TORCH_MODE_OFF;
			mBarcodePicker.setTorch(false);
			Bitmap image = globals.getTorchOffImage();
			mTorchButton.setImage(image);
		}

	}

	/**
	 * Constructor needs references to the context and the picker.
	 * 
	 * @param context
	 *            The context from which the overlay view is created
	 * @param bcpicker
	 *            The Barcode picker used
	 * @param vibrateTime
	 *            The time in milliseconds for which the vibration lasts
	 */
	public BelritraSDKOverlayView(Context context,
			LegacyPortraitBelritraSDKBarcodePicker bcpicker, long vibrateTime) {
		super(context, bcpicker);
		// only this overlay's UI shows over the picker
		((View) bcpicker.getOverlayView()).setVisibility(GONE);

		mPainter = new BelritraSDKUIStatePainter(context, mBarcodePicker);
		mUiState = new BelritraSDKUIState(context);

		// With a vibrateTime of 0 or less no vibrator is obtained, so setVibrateEnabled(true) has
		// no effect.
		if (vibrateTime > 0) {
			mVibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			mVibrateTime = vibrateTime;
		}

		mKeyboardVisible = false;

		this.setOnTouchListener(this);

		mGuiRefreshingThread = new GUIRefreshThread(this);
		// The refresh thread starts as soon as the view is constructed, before it is attached or
		// shown.
		mGuiRefreshingThread.start();

		mListeners = new Vector<BelritraSDKListener>();

		mTorchMode = TORCH_MODE_NONE;

		loadBeep();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// a view shown again gets back what onDetachedFromWindow ended
		if (mGuiRefreshingThread == null) {
			mGuiRefreshingThread = new GUIRefreshThread(this);
			mGuiRefreshingThread.start();
			loadBeep();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mGuiRefreshingThread.interrupt();
		mGuiRefreshingThread = null;
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Load the beep in a media player.
	 */
	public void loadBeep() {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		int beepResourceID = globals.getBeepResource();
		// A resource id of 0 means no beep is configured; any previously loaded player is kept.
		if (beepResourceID != 0) {
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
			}

			// The previous player is released before being replaced. If create fails it returns
			// null and the beep is skipped.
			mMediaPlayer = MediaPlayer.create(getContext(), beepResourceID);
		}
	}

	/**
	 * Resets the UI state and the title, and hides the keypad if it is
	 * visible.
	 */
	public void resetGUI() {
		mUiState.resetValues();

		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		if (mTopButton != null) {
			mTopButton.setContent(globals.getTitleMessage());

		}

		if (mKeyboardVisible) {
			mLeftButton.setContent(globals.getLeftButtonCaption());
			mRightButton.setContent(globals.getRightButtonCaption());
			mKeyboardVisible = false;

			removeKeyboard();
		}
	}

	@Override
	/**
	 * whether the old viewfinder should be displayed or not
	 * @deprecated this is not implemented
	 */
	public void showMostLikelyBarcodeUIElement(boolean show) {

	}
	
	@Override
	/**
	 * sets the viewfinder position
	 * @deprecated this is not implemented
	 */
	public void setInfoBannerY(float y) {

	}
	
	@Override
	/**
	 * sets the position of the logo
	 * @deprecated this is not implemented
	 */
	public void setLogoOffsets(int portrait_x_relative,
			int portrait_y_relative, int landscape_x_relative,
			int landscape_y_relative) {
	}

	@Override
	/**
	 * sets the default placeholder text of the searchBar
	 * @deprecated this is not implemented
	 */
	public void setSearchBarPlaceholderText(String text) {

	}

	@Override
	/**
	 * sets the type of the keyboard popup when the searchbar is clicked
	 * @deprecated this is not implemented
	 */
	public void setSearchBarKeyboardType(int type) {

	}

	@Override
	/**
	 * shows or hides the search bar mode
	 * @deprecated this is not implemented
	 */
	public void showSearchBar(boolean show) {

	}

	@Override
	/**
	 * sets the caption of the search bar's action button
	 * @deprecated this is not implemented
	 */
	public void setSearchBarActionButtonCaption(String caption) {
	}

	@Override
	/**
	 * sets the caption of the search bar's cancel button
	 * @deprecated this is not implemented
	 */
	public void setSearchBarCancelButtonCaption(String caption) {
	}

	@Override
	/**
	 * sets the shortest code the search bar hands on
	 * @deprecated this is not implemented
	 */
	public void setMinSearchBarBarcodeLength(int length) {
	}

	@Override
	/**
	 * sets the longest code the search bar hands on
	 * @deprecated this is not implemented
	 */
	public void setMaxSearchBarBarcodeLength(int length) {
	}

	@Override
	/**
	 * sets the text of the toolbar's cancel button, the right button
	 * @param caption the text to be set
	 */
	public void setToolBarButtonCaption(String caption) {
		setRightButtonCaption(caption);
	}

	@Override
	/**
	 * sets the text shown while the camera starts
	 * @deprecated this is not implemented
	 */
	public void setTextForInitializingCamera(String text) {
	}

	/**
	 * 
	 * sets the dimension of the viewfinder (in portrait mode) relative to the
	 * full preview
	 * 
	 * @param viewfinder_width
	 *            with of the viewfinder between 0 and 1
	 * @param viewfinder_height
	 *            height of the viewfinder between 0 and 1
	 * 
	 * @deprecated use the version with 4 parameters
	 */
	@Override
	public void setViewfinderDimension(float viewfinder_width,
			float viewfinder_height) {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		globals.setViewfinderDimension(viewfinder_width, viewfinder_height);
	}

	/**
	 * sets the dimension of the viewfinder relative to the full preview in
	 * portrait or landscape
	 * 
	 * @param portrait_viewfinder_width
	 *            with of the viewfinder between 0 and 1 in portrait mode
	 * @param portrait_viewfinder_height
	 *            height of the viewfinder between 0 and 1 in portrait mode
	 * @param landscape_viewfinder_width
	 *            with of the viewfinder between 0 and 1 in landscape mode
	 * @param landscape_viewfinder_height
	 *            height of the viewfinder between 0 and 1 in landscape mode
	 * 
	 */
	@Override
	public void setViewfinderDimension(float portrait_viewfinder_width,
			float portrait_viewfinder_height, float landscape_viewfinder_width,
			float landscape_viewfinder_height) {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		globals.setViewfinderDimension(portrait_viewfinder_width,
				portrait_viewfinder_height, landscape_viewfinder_width,
				landscape_viewfinder_height);
	}

	@Override
	/**
	 * @deprecated shows or hides the viewfinder
	 * @param show
	 *            should the viewfinder be drawn
	 */
	public void drawViewfinder(boolean show) {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		globals.setDrawViewfinder(show);
			
		
	}

	@Override
	/**
	 * {@inheritDoc} <br>
	 * <b>Method is deprecated, please use the drawViewfinder method instead!</b>
	 */
	public void drawViewfinderTextHook(boolean show) {
		Log.w("BelritraSDK",
				"The function 'drawViewfinderTextHook' is deprecated and has no functionality anymore.");
	}

	@Override
	/**
	 * @deprecated most likely barcode ui element is not supported
	 */
	public void setTextForMostLikelyBarcodeUIElement(String text) {
	}

	@Override
	/**
	 * whether the title bar should be drawn
	 * @param show should the title bar be shown
	 */
	public void showTitleBar(boolean show) {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		globals.setShowTitleBar(show);
		// resetGUI also clears the UI state and closes the keypad.
		resetGUI();
	}

	@Override
	/**
	 * whether the bottom bar should be drawn
	 * @param show should the toolbar be shown
	 */
	public void showToolBar(boolean show) {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		globals.setShowToolBar(show);
		resetGUI();
	}

	@Override
	/**
	 * sets the text to be displayed if no barcode candidate was found so far
	 * @param text the message to be set
	 */
	public void setTextForInitialScanScreenState(String text) {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		globals.setInitialScanScreenState(text);
	}

	@Override
	/**
	 * sets the message that should be shown when the first hint to a barcode was found
	 * @param text the message to be set
	 */
	public void setTextForBarcodePresenceDetected(String text) {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		globals.setBarcodePresenceDetected(text);
	}

	@Override
	/**
	 * sets the message that should be shown when there is a good probability to decode the barcode
	 * @param text the message to be set
	 */
	public void setTextForBarcodeDecodingInProgress(String text) {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		globals.setBarcodeDecodingInProgress(text);
	}

	@Override
	/**
	 * @deprecated sets the text to be shown if no barcode was scanned for a while
	 */
	public void setTextIfNoBarcodeWasRecognized(String text) {
	}

	@Override
	/**
	 * @deprecated
	 */
	public void setTextToSuggestManualEntry(String text) {
	}

	@Override
	/**
	 * sets the text that is shown inside the top bar
	 * @param message the text to be set
	 */
	public void setTitleMessage(String message) {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		// The title button keeps its current text; the new title appears once resetGUI runs or the
		// buttons are rebuilt.
		globals.setTitleMessage(message);

		invalidate();
	}

	@Override
	/**
	 * sets the text that is shown on the left button
	 * @param caption the text to be set
	 */
	public void setLeftButtonCaption(String caption) {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		globals.setLeftButtonCaption(caption);
		if (mLeftButton != null && !mKeyboardVisible) {
			mLeftButton.setContent(caption);
		}

		invalidate();
	}

	@Override
	/**
	 * sets the text that is shown on the left button when the keyboard is visible
	 * @param caption the text to be set
	 */
	public void setLeftButtonCaptionWhenKeypadVisible(String caption) {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		globals.setLeftButtonCaptionWhenKeypadVisible(caption);
		if (mKeyboardVisible) {
			mLeftButton.setContent(caption);
		}

		invalidate();
	}

	@Override
	/**
	 * sets the text that is shown on the right button 
	 * @param caption the text to be set
	 */
	public void setRightButtonCaption(String caption) {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		globals.setRightButtonCaption(caption);
		if (mRightButton != null && !mKeyboardVisible) {
			mRightButton.setContent(caption);
		}

		invalidate();
	}

	@Override
	/**
	 * sets the text that is shown on the right button when the keyboard is visible
	 * @param caption the text to be set
	 */
	public void setRightButtonCaptionWhenKeypadVisible(String caption) {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		globals.setRightButtonCaptionWhenKeypadVisible(caption);
		if (mKeyboardVisible) {
			mRightButton.setContent(caption);
		}

		invalidate();
	}

	@Override
	/**
	 * Sets the viewfinder color.
	 * 
	 * @param r
	 *            The fraction of red
	 * @param g
	 *            The fraction of green
	 * @param b
	 *            The fraction of blue
	 */
	public void setViewfinderColor(float r, float g, float b) {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		globals.setViewfinderColor(r, g, b);

	}

	@Override
	/**
	 * Sets the viewfinder color when a barcode is recognized.
	 * 
	 * @param r
	 *            The fraction of red
	 * @param g
	 *            The fraction of green
	 * @param b
	 *            The fraction of blue
	 */
	public void setViewfinderDecodedColor(float r, float g, float b) {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		globals.setViewfinderRecognizedColor(r, g, b);

	}

	@Override
	/**
	 * Set whether a beep will be done when a barcode is recognized or not,
	 * depending on phone settings and if a beep file could be loaded.
	 * 
	 * @param beep
	 *            Do we want beep when the barcode is recognized.
	 */
	public void setBeepEnabled(boolean beep) {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		globals.setBeepEnabled(beep);

	}

	@Override
	/**
	 * Set whether the phone will be vibrating or not when a barcode is
	 * recognized.
	 * 
	 * @param vibrate
	 *            Do we want the phone to vibrate, depending on settings
	 */
	public void setVibrateEnabled(boolean vibrate) {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		globals.setVibrateEnabled(vibrate);
	}

	@Override
	/**
	 * Set whether the torch button is visible or not.
	 * 
	 * @param enabled
	 *            Whether the torch button is visible or not.
	 */
	public void setTorchEnabled(boolean enabled) {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		globals.setTorchEnabled(enabled);
	}

	@Override
	/**
	 * {@inheritDoc} <br>
	 * Will be used for both, the normal and the pressed button.
	 */
	public void setTorchOffImage(Bitmap image) {
		// The same bitmap is used for the normal and the pressed state.
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		globals.setTorchOffImage(image);
		globals.setTorchOffImagePressed(image);
	}

	@Override
	/**
	 * {@inheritDoc}<br>
	 * Sets the normal and the pressed image shown while the torch is off.
	 */
	public void setTorchOffImage(Bitmap image, Bitmap pressedImage) {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		globals.setTorchOffImage(image);
		globals.setTorchOffImagePressed(pressedImage);
	}

	@Override
	/**
	 * {@inheritDoc} <br>
	 * Will be used for both, the normal and the pressed button.
	 */
	public void setTorchOnImage(Bitmap image) {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		globals.setTorchOnImage(image);
		globals.setTorchOnImagePressed(image);
	}

	@Override
	/**
	 * {@inheritDoc}<br>
	 * Sets the normal and the pressed image shown while the torch is on.
	 */
	public void setTorchOnImage(Bitmap image, Bitmap pressedImage) {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		globals.setTorchOnImage(image);
		globals.setTorchOnImagePressed(pressedImage);
	}

	@Override
	/**
	 * Set the position and size of the torch button.
	 * 
	 * @param relative_x
	 *            The relative x position between 0 (left) and 1 (right).
	 * @param relative_y
	 *            The relative y position between 0 (top) and 1 (bottom).
	 * @param relative_width
	 *            The width of the button in dp.
	 * @param relative_height
	 *            The height of the button in dp.
	 */
	public void setTorchButtonPosition(float relative_x, float relative_y,
			int relative_width, int relative_height) {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		// The new rect takes effect only when the torch button is rebuilt in onDraw.
		globals.setTorchButtonRect(new BelritraSDKRect(relative_x, relative_y,
				relative_width, relative_height));
	}

	/**
	 * Method to set the visibility of the camera switch button.
	 * 
	 * @param visibility
	 *            visibility mode (View.VISIBLE, View.INVISIBLE or View.GONE)
	 */
	@Override
	public void setCameraSwitchVisibility(int visibility) {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		globals.setCameraSwitchVisibility(visibility);
	}

	/**
	 * Set the new input Bitmaps.
	 * 
	 * @param image
	 *            The new image for the default button state.
	 * @param pressedImage
	 *            The new image for the pressed button state.
	 */
	@Override
	public void setCameraSwitchImage(Bitmap image, Bitmap pressedImage) {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		globals.setCameraSwitchImage(image);
		globals.setCameraSwitchImagePressed(pressedImage);
	}

	/**
	 * Set the position and size of the camera switch button.
	 * 
	 * @param relative_x
	 *            The inverted relative x position.
	 * @param relative_y
	 *            The relative y position between 0 (top) and 1 (bottom).
	 * @param relative_width
	 *            The width of the button in dp.
	 * @param relative_height
	 *            The height of the button in dp.
	 */
	@Override
	public void setCameraSwitchButtonPosition(float relative_x,
			float relative_y, int relative_width, int relative_height) {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		globals.setCameraSwitchButtonRect(new BelritraSDKRect(relative_x,
				relative_y, relative_width, relative_height));
	}

	/**
	 * Adds a new listener to the list.
	 */
	@Override
	public void addListener(BelritraSDKListener listener) {
		// Duplicates are detected with equals, so the same listener is never called twice per
		// event.
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	/**
	 * Remove a listener from the list.
	 */
	@Override
	public void removeListener(BelritraSDKListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Remove all listeners from the list.
	 */
	@Override
	public void removeAllListenes() {
		mListeners.clear();
	}

	/**
	 * Call a method on all listeners via reflection. Exceptions thrown while
	 * looking up or invoking the method are printed and otherwise ignored.
	 * 
	 * @param methodName
	 *            The method to be called
	 * @param parameters
	 *            The parameters to be used by the method
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public synchronized void callMethodOnRegisteredListeners(String methodName,
			Object parameters[]) {
		// Parameter types are taken from the runtime classes of the arguments. BelritraSDKListener
		// must declare a method whose parameter types match exactly, e.g. String for
		// didManualSearch.
		Class param_types[] = null;
		if (parameters != null) {
			param_types = new Class[parameters.length];
			for (int i = 0; i < parameters.length; i++) {
				if (parameters[i] == null) {
					param_types[i] = null;
				} else {
					param_types[i] = parameters[i].getClass();
				}
			}
		}
		for (int i = 0; i < mListeners.size(); i++) {
			BelritraSDKListener listener = mListeners.elementAt(i);
			try {
				// When parameters is null the lookup and the invocation both use an empty argument
				// list, as with didCancel.
				Method method = BelritraSDKListener.class.getMethod(methodName,
						param_types);
				method.invoke(listener, parameters);
			} catch (Exception e) {
				// A listener lacking the method, or one that throws, only gets a printed stack
				// trace. The remaining listeners are still called.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Event called when touching the screen: this could mean the user want to
	 * use a button.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getX();
		// Touch y is measured from the bottom edge of the view, not the top, and is passed to
		// isWithin ahead of x. Buttons are laid out with h taken from the view width and w from
		// its height, so touch coordinates have to be mapped into that swapped layout.
		int y = v.getHeight() - (int) event.getY();

		boolean buttonPressed = false;

		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());

		if (mRegularButtons != null) {
			for (int i = 0; i < mRegularButtons.size(); i++) {
				BelritraSDKButton button = mRegularButtons.elementAt(i);

				if (!(button == mTopButton && globals.isTitleBarShown())
						&& !((button == mLeftButton || button == mRightButton) && globals
								.isToolBarShown())) {
					// this button is not currently visible and hence should not
					// be touchable
					continue;
				}

				if (button.isWithin(y, x)) {
					buttonPressed = true;

					button.setCurrentBackgroundColor(Color.argb(200, 255, 255,
							255));

					if (button == mLeftButton) {
						onLeftButtonPressed();
					}

					if (button == mRightButton) {
						onRightButtonPressed();
					}
				}
			}
		}

		if (mKeyboardButtons != null && mKeyboardVisible) {
			for (int i = 0; i < mKeyboardButtons.size(); i++) {
				BelritraSDKButton button = mKeyboardButtons.elementAt(i);

				if (button.isWithin(y, x)) {
					buttonPressed = true;
					onKeyboardButtonPressed(button);
				}
			}
		}

		if (mTorchButton != null) {

			if (mTorchMode != TORCH_MODE_NONE && globals.isTorchEnabled() && !mKeyboardVisible
					&& mTorchButton.isWithin(y, x)) {
				buttonPressed = true;

				Bitmap image;

				if (mTorchMode == TORCH_MODE_OFF) {
					mTorchMode = TORCH_MODE_ON;
					mBarcodePicker.setTorch(true);
					image = globals.getTorchOnImage();
				} else {
					mTorchMode = TORCH_MODE_OFF;
					mBarcodePicker.setTorch(false);
					image = globals.getTorchOffImage();
				}

				mTorchButton.setImage(image);
			}

		}

		if (buttonPressed == false) {
			// focus when the user taps anywhere but on a button
			mBarcodePicker.triggerAutoFocus();
		}

		invalidate();
		// The event action is never checked, so every event delivered here counts as a tap.
		// Returning false leaves the event unconsumed.
		return false;
	}

	/**
	 * Behaviour of the left button depending on the state of the keyboard.
	 */
	private void onLeftButtonPressed() {
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());

		if (mKeyboardVisible) {
			// the left button was tapped with the keypad open, we consider
			// this to be the "search" action
			mLeftButton.setContent(globals.getLeftButtonCaption());
			mRightButton.setContent(globals.getRightButtonCaption());

			mKeyboardVisible = false;

			removeKeyboard();

			// The title button doubles as the entry field, since opening the keypad empties it.
			if (mTopButton.getContent().equals("")) {
				// simply reset the title if nothing was entered
				mTopButton.setContent(globals.getTitleMessage());
			} else {
				mTopButton.setCurrentBackgroundColor(Color.argb(200, 0, 255, 0));
				String[] params = { mTopButton.getContent() };
				// The entered digits are passed as one String.
				callMethodOnRegisteredListeners("didManualSearch", params);
			}
		} else {
			// the left button was pressed with the keypad not open, we
			// treat it as "open keypad"

			mTopButton.setCurrentBackgroundColor(Color.argb(200, 255, 255, 255));
			// Clearing the title makes it the empty entry field for the keypad digits.
			mTopButton.setContent("");
			mLeftButton.setContent(globals
					.getLeftButtonCaptionWhenKeypadVisible());
			mRightButton.setContent(globals
					.getRightButtonCaptionWhenKeypadVisible());
			mKeyboardVisible = true;

			addKeyboard();
		}
	}

	/**
	 * Behaviour of the right button.
	 */
	private void onRightButtonPressed() {
		if (mKeyboardVisible) {
			// the right button was tapped with the keypad open, we consider
			// this to be the "cancel-keypad-entry" action
			BelritraSDKGlobals globals = BelritraSDKGlobals
					.getInstance(getContext());

			mTopButton.setContent(globals.getTitleMessage());
			mLeftButton.setContent(globals.getLeftButtonCaption());
			mRightButton.setContent(globals.getRightButtonCaption());

			mKeyboardVisible = false;

			removeKeyboard();
		} else {
			// tapping the right button with no keypad open is used as the
			// cancel action
			callMethodOnRegisteredListeners("didCancel", null);
		}
	}

	/**
	 * Behaviour of the keyboard buttons.
	 */
	private void onKeyboardButtonPressed(BelritraSDKButton button) {
		button.setCurrentBackgroundColor(Color.argb(200, 255, 255, 255));
		// "X" clears the whole entry and "<" deletes the last character. Either one flashes the
		// title red when the entry is already empty.
		if (button.getContent().equals("X")) {
			String s = mTopButton.getContent();

			if (s.length() > 0) {
				mTopButton.setContent("");
			} else {
				mTopButton.setCurrentBackgroundColor(Color.argb(200, 255, 0, 0));
			}
		} else if (button.getContent().equals("<")) {
			String s = mTopButton.getContent();

			if (s.length() > 0) {
				mTopButton
						.setContent(s.substring(0, s.length() - 1));
			} else {
				mTopButton.setCurrentBackgroundColor(Color.argb(200, 255, 0, 0));
			}
		} else {
			String s = mTopButton.getContent();
			// At most 14 characters are kept; a 15th key press only flashes the title red.
			if (s.length() < MAX_DIGITS_IN_KEYPAD) {
				mTopButton.setContent(s + "" + button.getContent());
			} else {
				mTopButton.setCurrentBackgroundColor(Color.argb(200, 255, 0, 0));
			}
		}
	}

	/**
	 * Update the GUI depending on the scan state.
	 * 
	 * @param scanState
	 *            The current scan state.
	 */
	@Override
	public void didUpdateStatus(BelritraSDKScanState scanState) {
		mUiState.stateChanged = false;
		mUiState.scanningTime = scanState.scanningTime;
		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());
		// clear the rough codes of the previous state
		if (mUiState.roughCodes.isEmpty() == false) {
			mUiState.monitoredClearRoughCodes();
		}

		boolean updatedLocation = false;

		// Save the rough codes in the code decoded specified ranges
		for (BelritraSDKRoughCode code : scanState.roughCodes) {
			// Before a decode, only codes with likelihood strictly between 3 and 5 qualify. After
			// a decode, only codes with likelihood above 4 qualify.
			if ((code.getLikelihood() > 3 && code.getLikelihood() < 5 && !scanState.codeDecoded)
					|| (code.getLikelihood() > 4 && scanState.codeDecoded)) {
				if (!updatedLocation) {
					// The centre is the midpoint of the diagonal from corner 0 to corner 3, using
					// integer division.
					int middle_x = (code.getX0() + code.getX3()) / 2;
					int middle_y = (code.getY0() + code.getY3()) / 2;

					int d1 = code.getLongSide();
					int d2 = code.getShortSide();

					if (!scanState.stayAtDefaultLocation) {

						BelritraSDKRoughCode roughCode = new BelritraSDKRoughCode();

						if (scanState.codeType.equals("QR")
								|| scanState.codeType.equals("DATAMATRIX")
								|| scanState.codeType.equals("GS1-QR")
								|| scanState.codeType.equals("GS1-DATAMATRIX")) {
							roughCode.setX0(code.getX0());
							roughCode.setY0(code.getY0());
							roughCode.setX1(code.getX1());
							roughCode.setY1(code.getY1());
							roughCode.setX2(code.getX2());
							roughCode.setY2(code.getY2());
							roughCode.setX3(code.getX3());
							roughCode.setY3(code.getY3());
						} else {
							// For 1D codes the quad is rebuilt from the angle (radians) and the
							// two side lengths, with corner 0 at the origin. It is then shifted so
							// its corner 0–3 midpoint lands on the detected one. Example: angle 0,
							// d1=100, d2=40 gives corners (0,0),(100,0),(0,40),(100,40) with
							// midpoint (50,20). For a detected midpoint of (200,150) the shift is
							// (150,130).
							int x0_0 = 0;
							int y0_0 = 0;
							int x1_0 = (int) (Math.cos(code.getAngle()) * d1);
							int y1_0 = (int) (Math.sin(code.getAngle()) * d1);
							int x3_0 = x1_0
									- (int) (Math.sin(code.getAngle()) * d2);
							int y3_0 = y1_0
									+ (int) (Math.cos(code.getAngle()) * d2);
							int x2_0 = x0_0 - (x1_0 - x3_0);
							int y2_0 = y0_0 + (y3_0 - y1_0);

							int middle_x_0 = (x0_0 + x3_0) / 2;
							int middle_y_0 = (y0_0 + y3_0) / 2;

							roughCode.setX0(x0_0 + (middle_x - middle_x_0));
							roughCode.setY0(y0_0 + (middle_y - middle_y_0));
							roughCode.setX1(x1_0 + (middle_x - middle_x_0));
							roughCode.setY1(y1_0 + (middle_y - middle_y_0));
							roughCode.setX2(x2_0 + (middle_x - middle_x_0));
							roughCode.setY2(y2_0 + (middle_y - middle_y_0));
							roughCode.setX3(x3_0 + (middle_x - middle_x_0));
							roughCode.setY3(y3_0 + (middle_y - middle_y_0));
						}
						roughCode.setAngle(code.getAngle());
						roughCode.setLikelihood(code.getLikelihood());
						roughCode.setIsMainBarcode(true);

						mUiState.monitoredAddRoughCode(roughCode);
						// make the viewfinder transparent except on the
						// flying barcode
						mUiState.monitoredSetBasicViewfinderTransparency(0.00f);
						mUiState.monitoredSetRoughCodePositionTransparency(1.0f);

					}

					// Only the first qualifying code is used. The flag is set even when
					// stayAtDefaultLocation suppresses the flying code, so later codes are skipped
					// either way.
					updatedLocation = true;
				}
			}
		}

		// A difference of 0 means the decode happened in this very update, so the flash shows for
		// one update only.
		int counterCodeDecodedDiff = scanState.counter
				- scanState.counterCodeDecodedChanged;
		if (scanState.codeDecoded) {
			if (counterCodeDecodedDiff == 0) {
				mUiState.monitoredSetFlashTransparency(0.75f);
			} else {
				mUiState.monitoredSetFlashTransparency(0f);
			}

		}

		// stateChanged was cleared at the top of this method, so a redraw is requested only if
		// something above set it again.
		if (mUiState.stateChanged)
			invalidate();

		// deactivate the default rendering by default
		mUiState.monitoredSetCodeDecodedAndStayAtDefault(false);

		// Code was scanned
		if (scanState.codeDecoded) {
			mUiState.monitoredSetCodeAlreadyRecognized(true);
			if (scanState.stayAtDefaultLocation) {
				// activate the default rendering when necessary
				mUiState.monitoredSetCodeDecodedAndStayAtDefault(true);
				mUiState.monitoredSetBasicViewfinderTransparency(1.0f);
			} else {
				mUiState.monitoredSetBasicViewfinderTransparency(0.00f);
			}
			String finalBarcode = scanState.codeNumber;
			if (scanState.codeType.equals("MSI")) {
				// strip the checksum digits depending on the MSI Plessey checksum type
				int checksumSize = 1;
				// Type 0 strips no checksum digits, types 3 and 4 strip two, and any other type
				// strips one. Example: "12345674" with type 1 becomes "1234567".
				int cheksumType = globals.getMsiPlesseyChecksumType();
				if (cheksumType == 0) {
					checksumSize = 0;
				}
				else if (cheksumType == 3 || cheksumType == 4) {
					checksumSize = 2;
				}
				finalBarcode = scanState.codeNumber.substring(0, scanState.codeNumber.length() - checksumSize);
			}
			// Feedback and the state copy run only on the update where the decode changed. A code
			// held in view therefore beeps and vibrates once.
			if (scanState.counterCodeDecodedChanged == scanState.counter) {
				mUiState.monitoredSetCodeNumber(finalBarcode);
				mUiState.monitoredSetCodeType(scanState.codeType);
				mUiState.monitoredSetRMessage1(finalBarcode);
				mUiState.monitoredSetRMessage2("");

				AudioManager audioManager = (AudioManager) getContext()
						.getSystemService(Context.AUDIO_SERVICE);
				int vibrate_permission = getContext()
						.getPackageManager()
						.checkPermission(
								Manifest.permission.VIBRATE,
								getContext().getPackageName());

				// Vibration needs a vibrator (obtained only when vibrateTime > 0), the enabled
				// flag, the VIBRATE permission, and the system allowing notification vibration.
				if (mVibrator != null && globals.isVibrateEnabled()
						&& vibrate_permission == PackageManager.PERMISSION_GRANTED
						&& audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_NOTIFICATION)) {
					mVibrator.vibrate(mVibrateTime);
				}

				if (mMediaPlayer != null && globals.isBeepEnabled()) {
					int ringerMode = audioManager.getRingerMode();
					// The beep plays only in normal ringer mode. Silent and vibrate modes stay
					// quiet.
					if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
						mMediaPlayer.start();
					}
				}
                // Variable needed to save the last barcode scanned
                mUiState.monitoredSetCodeNumber(finalBarcode);
                mUiState.monitoredSetCodeType(scanState.codeType);
                // A successful scan closes the keypad and restores the button captions.
                if (mKeyboardVisible) {
                    mLeftButton.setContent(globals.getLeftButtonCaption());
                    mRightButton.setContent(globals.getRightButtonCaption());
                }
                mKeyboardVisible = false;
                removeKeyboard();
            }
            // Listeners are notified after the UI state and the feedback, and only once per
            // decode.
            if (scanState.counter - scanState.counterCodeDecodedChanged == 0) {
                String[] params = {finalBarcode, scanState.codeType};
                BelritraSDKDiagnostics.getInstance().addEvent("scanned barcode", scanState.codeType + ": " + finalBarcode);
                callMethodOnRegisteredListeners("didScanBarcode", params);
            }
            mUiState.monitoredSetRColor(globals.getViewfinderRecognizedRed(), globals.getViewfinderRecognizedGreen(), globals.getViewfinderRecognizedBlue());
        }
        else {
            mUiState.monitoredSetRColor(globals.getViewfinderRed(), globals.getViewfinderGreen(), globals.getViewfinderBlue());
            mUiState.monitoredSetCodeAlreadyRecognized(false);

            if (scanState.closeToCode) {
                mUiState.monitoredSetRMessage1(globals.getBarcodeDecodingInProgress());
            }
        }

	}

	/**
	 * Draws the UI state, the buttons and the keypad.
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Everything below is laid out turned by 90 degrees (h is the view width, w its height):
		// turn the canvas as onTouch turns the touches.
		canvas.translate(0, this.getHeight());
		canvas.rotate(-90);

		// recreate the buttons if the view size has changed
		if (mLastWidth != this.getWidth() || mLastHeight != this.getHeight()) {
			mRegularButtons = null;
			mTorchButton = null;
			mKeyboardButtons = null;
		}
		mLastWidth = this.getWidth();
		mLastHeight = this.getHeight();

		BelritraSDKGlobals globals = BelritraSDKGlobals.getInstance(getContext());

		// Create the title bar and the two bottom buttons
		if (mRegularButtons == null) {
			// h is the view width and w the view height. Example: a 480x800 view gives h=480,
			// w=800, a bar height of 62 and a font size of 64.
			int h = this.getWidth();
			int w = this.getHeight();

			mRegularButtons = new Vector<BelritraSDKButton>();

			int button_height = (int) (h * 0.13);

			int font_size = (int) (w * 0.08);

			mTopButton = new BelritraSDKButton(0, 0, w, button_height,
					globals.getTitleMessage(), font_size, false);

			// The bottom bar is split into two halves of w/2, with the right button starting at
			// w/2.
			mRightButton = new BelritraSDKButton(w / 2, h - button_height,
					w / 2, button_height, globals.getRightButtonCaption(),
					font_size, false);
			mLeftButton = new BelritraSDKButton(0, h - button_height, w / 2,
					button_height, globals.getLeftButtonCaption(), font_size,
					false);

			mRegularButtons.add(mTopButton);
			mRegularButtons.add(mRightButton);
			mRegularButtons.add(mLeftButton);

		}
		// The torch button is built only when null, which happens on the first draw and after a
		// size change. Later image or position changes in the globals do not reach an existing
		// button.
		if (mTorchButton == null) {
			int h = this.getWidth();
			int w = this.getHeight();

			Bitmap image;

			if (mTorchMode == TORCH_MODE_ON) {
				image = globals.getTorchOnImage();
			} else {
				image = globals.getTorchOffImage();
			}

			BelritraSDKRect torchRect = globals.getTorchButtonRect();
			int button_height = BelritraSDKGlobals.pxFromDp(getContext(),
					torchRect.height);
			// The torch rect's width is ignored; the button is always twice as wide as it is tall.
			int button_width = (int) (2.0f * button_height);

			// The button sits 0.15 of h below the configured relative y.
			int y_pos = (int) (h * (torchRect.y + 0.15));
			int x_pos = (int) (w * torchRect.x);

			mTorchButton = new BelritraSDKImageButton(x_pos, y_pos,
					button_width, button_height, image);

		}

		mPainter.drawUIState(mUiState, canvas, this.getHeight(),
				this.getWidth());

		// The torch mode leaves NONE only here, on a draw where the picker reports a torch. Until
		// then switchTorchOn and torch taps are ignored.
		if (mTorchMode == TORCH_MODE_NONE && mBarcodePicker.hasTorch()) {
			mTorchMode = TORCH_MODE_OFF;
		}

		if (mTorchMode != TORCH_MODE_NONE && globals.isTorchEnabled()
				&& !mKeyboardVisible) {
			mTorchButton.render(canvas, this);
		}

		// The flag is cleared, then set again if any visible button is still fading. The refresh
		// thread keeps redrawing until all fades finish.
		mExtraGuiRefreshRequired = false;

		// fade the colors
		for (int i = 0; i < mRegularButtons.size(); i++) {
			BelritraSDKButton button = mRegularButtons.elementAt(i);

			if (button == mTopButton && globals.isTitleBarShown()
					|| (button == mLeftButton || button == mRightButton)
					&& globals.isToolBarShown()) {
				button.render(canvas, this);
				if (button.fadeColors()) {
					mExtraGuiRefreshRequired = true;
				}
			}
		}

		// fade the colors
		if (mKeyboardButtons != null) {
			for (int i = 0; i < mKeyboardButtons.size(); i++) {
				BelritraSDKButton button = mKeyboardButtons.elementAt(i);
				button.render(canvas, this);
				if (button.fadeColors()) {
					mExtraGuiRefreshRequired = true;
				}
			}
		}

	}

	/**
	 * Adds the keypad buttons.
	 */
	private void addKeyboard() {
		if (mKeyboardButtons == null) {
			mKeyboardButtons = new Vector<BelritraSDKButton>();
		}
		mKeyboardButtons.clear();

		int h = this.getWidth();
		int w = this.getHeight();

		int font_size = (int) (w * 0.08);
		// Each keypad row is a quarter of w high.
		int button_height = w / 4;

		int[] button_x_positions = new int[4];
		button_x_positions[0] = 0;
		// Widths are taken from neighbouring column edges so that the three columns always sum to
		// w. Example: w=800 gives edges 0, 266, 533, 800 and widths 266, 267, 267.
		button_x_positions[1] = w / 3;
		button_x_positions[2] = 2 * w / 3;
		button_x_positions[3] = w;

		int number = 1;
		for (int j = 0; j < 3; j++) {
			for (int i = 0; i < 3; i++) {
				// Rows stack upward from the strip above the bottom bar. Digits 1–3 sit two rows
				// up and 7–9 four rows up.
				mKeyboardButtons.add(new BelritraSDKButton(button_x_positions[i],
						h - (int) (h * 0.13) - (j + 2) * button_height,
						button_x_positions[i + 1] - button_x_positions[i],
						button_height, "" + (number++), font_size, false));
			}
		}

		// The lowest keypad row holds "X", "0" and "<", and their captions are the exact strings
		// onKeyboardButtonPressed compares against.
		int i = 0;
		int j = 0;
		mKeyboardButtons.add(new BelritraSDKButton(button_x_positions[i], h
				- (int) (h * 0.13) - (j + 1) * button_height,
				button_x_positions[i + 1] - button_x_positions[i],
				button_height, "X", font_size, false));

		i = 1;
		j = 0;
		mKeyboardButtons.add(new BelritraSDKButton(button_x_positions[i], h
				- (int) (h * 0.13) - (j + 1) * button_height,
				button_x_positions[i + 1] - button_x_positions[i],
				button_height, "0", font_size, false));

		i = 2;
		j = 0;
		mKeyboardButtons.add(new BelritraSDKButton(button_x_positions[i], h
				- (int) (h * 0.13) - (j + 1) * button_height,
				button_x_positions[i + 1] - button_x_positions[i],
				button_height, "<", font_size, false));
	}

	/**
	 * Remove the keypad buttons.
	 */
	private void removeKeyboard() {
		if (mKeyboardButtons == null) {
			return;
		}
		for (int i = 0; i < mKeyboardButtons.size(); i++) {
			BelritraSDKButton button = mKeyboardButtons.elementAt(i);
			// Buttons are only faded, never removed. Touches reach them only while
			// mKeyboardVisible is true.
			button.fadeOut();
		}
	}

	/**
	 * Is a new interface extra render required?.
	 * 
	 * @return TRUE if a new interface extra render is required otherwise FALSE.
	 */
	public boolean isExtraGuiRefreshRequired() {
		return mExtraGuiRefreshRequired;
	}

	/**
	 * Sets whether an extra GUI refresh is required.
	 * 
	 * @param extraGuiRefreshRequired
	 *            is a boolean value indicating if additional GUI refresh is
	 *            required.
	 */
	public void setExtra_gui_refresh_required(boolean extraGuiRefreshRequired) {
		this.mExtraGuiRefreshRequired = extraGuiRefreshRequired;
	}

	/**
	 * Class used for continuously redrawing the gui: calls
	 * postInvalidate if a redraw is needed for fading colors.
	 */
	public class GUIRefreshThread extends Thread {

		private BelritraSDKOverlayView gui;

		public boolean running;

		public GUIRefreshThread(BelritraSDKOverlayView interf) {
			this.gui = interf;
		}

		public void run() {
			running = true;

			// The loop ends when the thread is interrupted, running is set to false from outside or
			// gui is null.
			while (running) {
				if (gui != null) {
					if (gui.isShown() && gui.isExtraGuiRefreshRequired()) {
						gui.setExtra_gui_refresh_required(false);
						gui.postInvalidate();
					}

					try {
						// Fades are polled every 50 ms, i.e. at most 20 redraws per second.
						Thread.sleep(50);
					} catch (InterruptedException e) {
						running = false;
					}
				} else {
					running = false;
				}
			}
		}
	}

}
