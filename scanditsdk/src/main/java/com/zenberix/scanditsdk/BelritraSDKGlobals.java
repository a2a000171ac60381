/*
 * Keeps one process-wide set of the settings the scan overlays are drawn from. getInstance creates
 * it on its first call from the application context of whatever context it is given, and returns
 * that same object afterwards, so every caller shares the same values and a setter's change shows
 * up for all readers. The constructor loads the four torch images from drawables once, while the
 * banner and beep are looked up again on each call. Viewfinder sizes and the hot spot are stored
 * as fractions of the view and turned into pixels only when the view's size is known.
 */
package com.zenberix.scanditsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenberix.scanditsdk.gui.standard.BelritraSDKRect;
import com.belritra.base.system.SbResourceUtils;
import com.belritra.base.system.SbSystemUtils;

/**
 * The settings the overlays, their painters and UI states are drawn from: texts, viewfinder,
 * feedback and buttons. There is one instance per process; the overlays' setters write it and
 * their drawing code reads it.
 */
public class BelritraSDKGlobals {

    /** The framework the library runs in, reported to the engine. */
    public static String usedFramework = "native";

    /**
     * Created lazily in getInstance and never replaced, so later calls ignore their context
     * argument.
     */
    private static BelritraSDKGlobals sInstance = null;

    /**
     * The application context, so the singleton does not hold on to whichever activity first asked
     * for it.
     */
    private Context mContext;

    /**
     * Status texts for the scan screen, replaced at runtime through the setters.
     */
    private String mInitialScanScreenState = "Align code with box";
    private String mBarcodePresenceDetected = "Align code and hold still";
    private String mBarcodeDecodingInProgress = "Decoding";
    private String mTitleMessage = "Scan barcode";
    /**
     * Left and right button captions, with separate captions while the keypad is visible.
     */
    private String mLeftButtonCaption = "Keypad";
    private String mLeftButtonCaptionWhenKeypadVisible = "OK";
    private String mRightButtonCaption = "Cancel";
    private String mRightButtonCaptionWhenKeypadVisible = "Cancel";

    /**
     * Search bar settings; with the default lengths of 1 and 100, any entry from 1 to 100
     * characters counts as long enough and short enough.
     */
    private boolean mShowSearchBar = false;
    private String mSearchBarPlaceholderText = "Enter barcode";
    private String mSearchBarActionButtonCaption = "Search";
    private String mSearchBarCancelButtonCaption = "Cancel";
    private int mMinSearchBarBarcodeLength = 1;
    private int mMaxSearchBarBarcodeLength = 100;
    /**
     * Toolbar caption, Cancel by default; the module test replaces it with Done and finds the
     * button by that text.
     */
    private String mToolBarButtonCaption = "Cancel";

    /**
     * Title and tool bars are hidden by default, and the viewfinder is drawn.
     */
    private boolean mShowTitleBar = false;
    private boolean mShowToolBar = false;
    private boolean mDrawViewfinder = true;

    /**
     * Fractions of the view's width and height; the portrait pair is used when the view is at
     * least as tall as it is wide.
     */
    private float mPortraitViewfinderWidth = 0.8f;
    private float mPortraitViewfinderHeight = 0.4f;
    private float mLandscapeViewfinderWidth = 0.6f;
    private float mLandscapeViewfinderHeight = 0.4f;
    /**
     * The hot spot in relative coordinates, where 0.5 and 0.5 is the view's centre.
     */
    private float mScanningHotSpotX = 0.5f;
    private float mScanningHotSpotY = 0.5f;

    /**
     * Color components from 0 to 1: first the normal outline, then the outline once a code is
     * recognized, the latter written as byte values over 255.
     */
    private float mViewfinderRed = 1.0f;
    private float mViewfinderGreen = 1.0f;
    private float mViewfinderBlue = 1.0f;
    private float mViewfinderRecognizedRed = 57 / 255.0f;
    private float mViewfinderRecognizedGreen = 192 / 255.0f;
    private float mViewfinderRecognizedBlue = 204 / 255.0f;
    /**
     * Corner radius and line width of the outlines, in dp.
     */
    private int mViewfinderCornerRadius = 10;
    private int mViewfinderLineWidth = 2;

    private boolean mBeepEnabled = true;
    private boolean mVibrateEnabled = true;
    private boolean mTorchEnabled = true;
    private int mMsiPlesseyChecksumType = 1;

    /**
     * Torch button images for on and off, each plain and pressed; an image stays null when its
     * drawable is missing.
     */
    private Bitmap mTorchOnImage;
    private Bitmap mTorchOnImagePressed;
    private Bitmap mTorchOffImage;
    private Bitmap mTorchOffImagePressed;
    /**
     * Relative x and y with a whole-number width and height; setTorchButtonRect replaces the whole
     * object.
     */
    private BelritraSDKRect mTorchButtonRect = new BelritraSDKRect(0.05f, 0.01f, 67, 33);

    private int mCameraSwitchVisibility = 0;
    private Bitmap mCameraSwitchImage;
    private Bitmap mCameraSwitchImagePressed;
    /**
     * The camera switch button starts with the same rect as the torch button.
     */
    private BelritraSDKRect mCameraSwitchButtonRect = new BelritraSDKRect(0.05f, 0.01f, 67, 33);

    private BelritraSDKGlobals(Context context) {
        // Only the application context is kept, and the resource lookups below use its package
        // name.
        mContext = context.getApplicationContext();
        // loadImage returns null for a missing drawable; the images then stay as loaded until a
        // setter replaces them.
        mTorchOnImage = loadImage("torch_on");
        mTorchOnImagePressed = loadImage("torch_on_pressed");
        mTorchOffImage = loadImage("torch_off");
        mTorchOffImagePressed = loadImage("torch_off_pressed");
    }

    public static synchronized BelritraSDKGlobals getInstance(Context context) {
        // Synchronized, so two threads asking at once still get a single instance; the first
        // caller's context is the one used.
        if (sInstance == null) {
            sInstance = new BelritraSDKGlobals(context);
        }
        return sInstance;
    }

    public static int pxFromDp(Context context, float dp) {
        // Rounds to the nearest pixel, so 10 dp at density 2 gives (int)(20 + 0.5) = 20.
        return SbSystemUtils.pxFromDp(context, dp);
    }

    /** A drawable of the library by name, or null if it has none. */
    private Bitmap loadImage(String name) {
        // getIdentifier returns 0 for an unknown name, which becomes null here instead of a decode
        // attempt.
        int id = SbResourceUtils.getResIdentifier(mContext, name, "drawable");
        return id == 0 ? null : BitmapFactory.decodeResource(mContext.getResources(), id);
    }

    /** The raw resource of the beep sound, or 0 if the library has none. */
    public int getBeepResource() {
        // Looked up on every call, not cached.
        return SbResourceUtils.getResIdentifier(mContext, "beep", "raw");
    }

    /** The banner drawn under the viewfinder, or null if the library has none. */
    public Bitmap getBannerImage() {
        // Decoded anew on every call, unlike the torch images.
        return loadImage("banner");
    }

    public String getInitialScanScreenState() {
        return mInitialScanScreenState;
    }

    public void setInitialScanScreenState(String text) {
        mInitialScanScreenState = text;
    }

    public void setBarcodePresenceDetected(String text) {
        mBarcodePresenceDetected = text;
    }

    public String getBarcodeDecodingInProgress() {
        return mBarcodeDecodingInProgress;
    }

    public void setBarcodeDecodingInProgress(String text) {
        mBarcodeDecodingInProgress = text;
    }

    public String getTitleMessage() {
        return mTitleMessage;
    }

    public void setTitleMessage(String message) {
        mTitleMessage = message;
    }

    public String getLeftButtonCaption() {
        return mLeftButtonCaption;
    }

    public void setLeftButtonCaption(String caption) {
        mLeftButtonCaption = caption;
    }

    public String getLeftButtonCaptionWhenKeypadVisible() {
        return mLeftButtonCaptionWhenKeypadVisible;
    }

    public void setLeftButtonCaptionWhenKeypadVisible(String caption) {
        mLeftButtonCaptionWhenKeypadVisible = caption;
    }

    public String getRightButtonCaption() {
        return mRightButtonCaption;
    }

    public void setRightButtonCaption(String caption) {
        mRightButtonCaption = caption;
    }

    public String getRightButtonCaptionWhenKeypadVisible() {
        return mRightButtonCaptionWhenKeypadVisible;
    }

    public void setRightButtonCaptionWhenKeypadVisible(String caption) {
        mRightButtonCaptionWhenKeypadVisible = caption;
    }

    public boolean isSearchBarShown() {
        return mShowSearchBar;
    }

    public void setShowSearchBar(boolean show) {
        mShowSearchBar = show;
    }

    public String getSearchBarPlaceholderText() {
        return mSearchBarPlaceholderText;
    }

    public void setSearchBarPlaceholderText(String text) {
        mSearchBarPlaceholderText = text;
    }

    public String getSearchBarActionButtonCaption() {
        return mSearchBarActionButtonCaption;
    }

    public void setSearchBarActionButtonCaption(String caption) {
        mSearchBarActionButtonCaption = caption;
    }

    public String getSearchBarCancelButtonCaption() {
        return mSearchBarCancelButtonCaption;
    }

    public void setSearchBarCancelButtonCaption(String caption) {
        mSearchBarCancelButtonCaption = caption;
    }

    public int getMinSearchBarBarcodeLength() {
        return mMinSearchBarBarcodeLength;
    }

    public void setMinSearchBarBarcodeLength(int length) {
        mMinSearchBarBarcodeLength = length;
    }

    public int getMaxSearchBarBarcodeLength() {
        return mMaxSearchBarBarcodeLength;
    }

    public void setMaxSearchBarBarcodeLength(int length) {
        mMaxSearchBarBarcodeLength = length;
    }

    public String getToolBarButtonCaption() {
        return mToolBarButtonCaption;
    }

    public void setToolBarButtonCaption(String caption) {
        mToolBarButtonCaption = caption;
    }

    public boolean isTitleBarShown() {
        return mShowTitleBar;
    }

    public void setShowTitleBar(boolean show) {
        mShowTitleBar = show;
    }

    public boolean isToolBarShown() {
        return mShowToolBar;
    }

    public void setShowToolBar(boolean show) {
        mShowToolBar = show;
    }

    public boolean isDrawViewfinder() {
        return mDrawViewfinder;
    }

    public void setDrawViewfinder(boolean draw) {
        mDrawViewfinder = draw;
    }

    /** Sets the viewfinder's size relative to the view, the same in portrait and landscape. */
    public void setViewfinderDimension(float width, float height) {
        // The same fractions serve both orientations, so turning the view does not change the
        // viewfinder's relative size.
        setViewfinderDimension(width, height, width, height);
    }

    public void setViewfinderDimension(float portraitWidth, float portraitHeight,
            float landscapeWidth, float landscapeHeight) {
        mPortraitViewfinderWidth = portraitWidth;
        mPortraitViewfinderHeight = portraitHeight;
        mLandscapeViewfinderWidth = landscapeWidth;
        mLandscapeViewfinderHeight = landscapeHeight;
    }

    /** The viewfinder's width in pixels in a view of the given size. */
    public int getViewfinderWidthForView(int width, int height) {
        // A view at least as tall as wide, square included, counts as portrait; 1080 by 1920 with
        // the default 0.8 gives 864, and 1920 by 1080 with the landscape 0.6 gives 1152; the cast
        // drops any fraction.
        return (int) (width * (height >= width ? mPortraitViewfinderWidth : mLandscapeViewfinderWidth));
    }

    /** The viewfinder's height in pixels in a view of the given size. */
    public int getViewfinderHeightForView(int width, int height) {
        // Uses the same orientation rule as the width: 1080 by 1920 with 0.4 gives 768 pixels, and
        // 1920 by 1080 with 0.4 gives 432.
        return (int) (height * (height >= width ? mPortraitViewfinderHeight : mLandscapeViewfinderHeight));
    }

    public float getScanningHotSpotX() {
        return mScanningHotSpotX;
    }

    public float getScanningHotSpotY() {
        return mScanningHotSpotY;
    }

    public void setScanningHotSpot(float x, float y) {
        // Stored as given, as fractions of the view.
        mScanningHotSpotX = x;
        mScanningHotSpotY = y;
    }

    public float getViewfinderRed() {
        return mViewfinderRed;
    }

    public float getViewfinderGreen() {
        return mViewfinderGreen;
    }

    public float getViewfinderBlue() {
        return mViewfinderBlue;
    }

    /**
     * Components from 0 to 1, stored as given.
     */
    public void setViewfinderColor(float r, float g, float b) {
        mViewfinderRed = r;
        mViewfinderGreen = g;
        mViewfinderBlue = b;
    }

    public float getViewfinderRecognizedRed() {
        return mViewfinderRecognizedRed;
    }

    public float getViewfinderRecognizedGreen() {
        return mViewfinderRecognizedGreen;
    }

    public float getViewfinderRecognizedBlue() {
        return mViewfinderRecognizedBlue;
    }

    /**
     * The outline color once a code is recognized.
     */
    public void setViewfinderRecognizedColor(float r, float g, float b) {
        mViewfinderRecognizedRed = r;
        mViewfinderRecognizedGreen = g;
        mViewfinderRecognizedBlue = b;
    }

    /** The corner radius of the code outlines, in dp. */
    public int getViewfinderCornerRadius() {
        return mViewfinderCornerRadius;
    }

    public void setViewfinderCornerRadius(int radius) {
        mViewfinderCornerRadius = radius;
    }

    /** The line width of the code outlines, in dp. */
    public int getViewfinderLineWidth() {
        return mViewfinderLineWidth;
    }

    public void setViewfinderLineWidth(int width) {
        mViewfinderLineWidth = width;
    }

    public boolean isBeepEnabled() {
        return mBeepEnabled;
    }

    /**
     * The module test sets this through the view proxy and reads false back here.
     */
    public void setBeepEnabled(boolean enabled) {
        mBeepEnabled = enabled;
    }

    public boolean isVibrateEnabled() {
        return mVibrateEnabled;
    }

    public void setVibrateEnabled(boolean enabled) {
        mVibrateEnabled = enabled;
    }

    public boolean isTorchEnabled() {
        return mTorchEnabled;
    }

    /**
     * Only the setting is stored here; switching the torch itself goes through the picker.
     */
    public void setTorchEnabled(boolean enabled) {
        mTorchEnabled = enabled;
    }

    public int getMsiPlesseyChecksumType() {
        return mMsiPlesseyChecksumType;
    }

    public void setMsiPlesseyChecksumType(int checksumType) {
        mMsiPlesseyChecksumType = checksumType;
    }

    public Bitmap getTorchOnImage() {
        return mTorchOnImage;
    }

    public void setTorchOnImage(Bitmap image) {
        mTorchOnImage = image;
    }

    public Bitmap getTorchOnImagePressed() {
        return mTorchOnImagePressed;
    }

    public void setTorchOnImagePressed(Bitmap image) {
        mTorchOnImagePressed = image;
    }

    public Bitmap getTorchOffImage() {
        return mTorchOffImage;
    }

    public void setTorchOffImage(Bitmap image) {
        mTorchOffImage = image;
    }

    public Bitmap getTorchOffImagePressed() {
        return mTorchOffImagePressed;
    }

    public void setTorchOffImagePressed(Bitmap image) {
        mTorchOffImagePressed = image;
    }

    public BelritraSDKRect getTorchButtonRect() {
        return mTorchButtonRect;
    }

    public void setTorchButtonRect(BelritraSDKRect rect) {
        // Replaces the rect object rather than changing the old one.
        mTorchButtonRect = rect;
    }

    public void setCameraSwitchVisibility(int visibility) {
        mCameraSwitchVisibility = visibility;
    }

    public void setCameraSwitchImage(Bitmap image) {
        mCameraSwitchImage = image;
    }

    public void setCameraSwitchImagePressed(Bitmap image) {
        mCameraSwitchImagePressed = image;
    }

    public void setCameraSwitchButtonRect(BelritraSDKRect rect) {
        mCameraSwitchButtonRect = rect;
    }
}
