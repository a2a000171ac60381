package com.zenberix.scanditsdk.internal;

import android.os.SystemClock;

import com.zenberix.scanditsdk.interfaces.BelritraSDKCode;
import com.zenberix.scanditsdk.interfaces.BelritraSDKScanSession;
import com.belritra.recognition.Barcode;
import com.belritra.recognition.BarcodeScannerSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

    // the rules of update(ArrayList<Code>), in ms
    private int mCodeCachingDuration;
    private int mCodeDuplicateFilter;
    // per decoded code (symbology and data): when it was last reported new and last seen
    private HashMap<String, Long> mLastReportedNew = new HashMap<String, Long>();
    private HashMap<String, Long> mLastSeen = new HashMap<String, Long>();
    // the codes getAllCodes() keeps, in the order they were first seen
    private LinkedHashMap<String, Code> mCachedCodes = new LinkedHashMap<String, Code>();

	public ScanSession(int codeCachingDuration) {
		this(new BarcodeScannerSession());
		mCodeCachingDuration = codeCachingDuration;
	}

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
	 * Takes one frame's codes from the engine and rebuilds the lists by the session's rules, timed
	 * with SystemClock.elapsedRealtime(). Duplicate filter: 0 makes every decoded code new in every
	 * frame, -1 new only once until clear(), x > 0 new again once x ms passed since it was last
	 * new. Caching duration: -1 keeps every code decoded since clear() in getAllCodes(), 0 only
	 * this frame's, x > 0 those seen at most x ms ago. Codes located but not decoded are new in
	 * every frame that has them, after the decoded ones.
	 */
	public void update(ArrayList<Code> codes) {
		long now = SystemClock.elapsedRealtime();
		mSession.clear();
		if (mCodeCachingDuration == 0) {
			mCachedCodes.clear();
		}
		for (Code code : codes) {
			if (!code.isDecoded()) {
				mSession.getNewlyLocalizedCodes().add(code.mCode);
				continue;
			}
			String key = code.getSymbologyString() + " " + code.getData();
			Long lastReportedNew = mLastReportedNew.get(key);
			if (mCodeDuplicateFilter == 0 || lastReportedNew == null
					|| mCodeDuplicateFilter > 0 && now - lastReportedNew >= mCodeDuplicateFilter) {
				mSession.getNewlyRecognizedCodes().add(code.mCode);
				mLastReportedNew.put(key, now);
			}
			mCachedCodes.put(key, code);
			mLastSeen.put(key, now);
		}
		Iterator<Map.Entry<String, Code>> cached = mCachedCodes.entrySet().iterator();
		while (cached.hasNext()) {
			Map.Entry<String, Code> entry = cached.next();
			if (mCodeCachingDuration > 0 && now - mLastSeen.get(entry.getKey()) > mCodeCachingDuration) {
				cached.remove();
			} else {
				mSession.getAllRecognizedCodes().add(entry.getValue().mCode);
			}
		}
		update();
	}

	public void setCodeCachingDuration(int duration) {
		mCodeCachingDuration = duration;
	}

	public void setCodeDuplicateFilter(int filter) {
		mCodeDuplicateFilter = filter;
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
        mLastReportedNew.clear();
        mLastSeen.clear();
        mCachedCodes.clear();
        mHasNewlyLocalizedCodes = false;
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
