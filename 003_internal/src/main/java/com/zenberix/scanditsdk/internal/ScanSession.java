package com.zenberix.scanditsdk.internal;

import com.zenberix.scanditsdk.interfaces.BelritraSDKCode;
import com.zenberix.scanditsdk.interfaces.BelritraSDKScanSession;
import com.belritra.recognition.Barcode;
import com.belritra.recognition.BarcodeScannerSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Java-side snapshot of a BarcodeScannerSession that update() refreshes. It also carries the
 * preview size, the last frame time and the user's stop and pause requests.
 */
public class ScanSession implements BelritraSDKScanSession {
	private BarcodeScannerSession mSession;

	private ArrayList<Code> mAllCodes;
	private ArrayList<Code> mNewCodes;

    private boolean mHasNewlyLocalizedCodes = false;

	private int mPreviewWidth;
	private int mPreviewHeight;

    private boolean mUserRequestsStop = false;
    private boolean mUserRequestsPause = false;

    private float mLastFrameTime = 0.0f;

	public ScanSession(BarcodeScannerSession session) {
		mSession = session;
		mAllCodes = new ArrayList<Code>();
		mNewCodes = new ArrayList<Code>();
        // reset() clears the native session too, so creating a ScanSession discards any codes the
        // session already held.
        reset();
	}

    void reset() {
        clear();
        mUserRequestsStop = false;
        mUserRequestsPause = false;
        mLastFrameTime = 0.0f;
    }
	
	public void setPreviewSize(int width, int height) {
		mPreviewWidth = width;
		mPreviewHeight = height;
	}
	
	public int getPreviewWidth() {
		return mPreviewWidth;
	}
	
	public int getPreviewHeight() {
		return mPreviewHeight;
	}

	/**
	 * Rebuilds all lists from the native session. Until it runs, the getters return the previous
	 * frame's results.
	 */
	public void update() {
		mNewCodes.clear();

		for (Barcode c : mSession.getNewlyRecognizedCodes()) {
			mNewCodes.add(new Code(c));
		}

        mHasNewlyLocalizedCodes = false;
        // Located-only codes are appended after the recognized ones, so mNewCodes mixes both
        // kinds. Use isDecoded() to tell them apart.
        for (Barcode c : mSession.getNewlyLocalizedCodes()) {
            mHasNewlyLocalizedCodes = true;
            mNewCodes.add(new Code(c));
        }

		mAllCodes.clear();
		for (Barcode c : mSession.getAllRecognizedCodes()) {
			mAllCodes.add(new Code(c));
		}
	}

    /**
     * Returns the live list, which the next update() or clear() empties.
     */
    public ArrayList<Code> getNewCodes() {
        return mNewCodes;
    }

    /**
     * Recognized codes come first, so this is a decoded code whenever one was recognized this
     * frame. Returns null when the list is empty.
     */
    public Code getBestNewCode() {
        if (mNewCodes.size() > 0) {
            return mNewCodes.get(0);
        } else {
            return null;
        }
    }

    public List<BelritraSDKCode> getNewlyDecodedCodes() {
        List<BelritraSDKCode> newlyDecoded = new ArrayList<BelritraSDKCode>();
        for (Code newCode : mNewCodes) {
            if (newCode.isDecoded()) {
                newlyDecoded.add(newCode);
            }
        }
        return newlyDecoded;
    }

    public List<BelritraSDKCode> getAllCodes() {
        // Returns a copy, so callers may modify it without affecting the session.
        return new ArrayList<BelritraSDKCode>(mAllCodes);
    }

    public void stopScanning() {
        mUserRequestsStop = true;
    }

    public void pauseScanning() {
        mUserRequestsPause = true;
    }

    public boolean hasUserRequestedStop() {
        return mUserRequestsStop;
    }

    public boolean hasUserRequestedPause() {
        return mUserRequestsPause;
    }

    /**
     * Unlike reset(), this keeps the codes and the last frame time.
     */
    public void resetUserRequests() {
        mUserRequestsPause = false;
        mUserRequestsStop = false;
    }

    public boolean hasNewlyDecodedCodes() {
        for (Code newCode : mNewCodes) {
            if (newCode.isDecoded()) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        mAllCodes.clear();
        mNewCodes.clear();
        mSession.clear();
    }

    public boolean hasNewlyLocalizedCodes() {
        return mHasNewlyLocalizedCodes;
    }

    public float getLastFrameTime() {
        return mLastFrameTime;
    }

    public void setLastFrameTime(float time) {
        mLastFrameTime = time;
    }
}
