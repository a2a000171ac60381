/*
 * Holds the image for one button state: either a bitmap given directly or a drawable resource
 * decoded on demand. A direct bitmap wins over the resource. A decoded resource is cached in a
 * soft reference, so the system may free it under memory pressure, and it is then decoded again.
 */
package com.belritra.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;

public class SbImageButtonState {

	private int mResourceId = 0;
	private Bitmap mBitmap = null;
	private SoftReference<Bitmap> mBitmapReference = null;

	public SbImageButtonState(int resId){
		mResourceId = resId;
	}

	public SbImageButtonState(Bitmap bitmap){
		mBitmap = bitmap;
	}

	public void setResourceId(int resId){
		mResourceId = resId;
		// Drops the cached decode so the next getBitmap decodes the new resource.
		mBitmapReference = null;
	}

	public Bitmap getBitmap(Context context){
		if(mBitmap != null){
			return mBitmap;
		}else{
			return getBitmapFromReference(context, mResourceId);
		}
	}

	public void setBitmap(Bitmap bitmap){
		mBitmap = bitmap;
		// Passing null makes getBitmap fall back to the resource id, if one is set.
		mBitmapReference = null;
	}

	private Bitmap getBitmapFromReference(Context context, int imageRefId){
		Bitmap b = null;
		if(mBitmapReference != null){
			b = mBitmapReference.get();
		}
		if(b == null){
			// An id of zero, the default for bitmap-built states, returns null.
			if(imageRefId > 0){
				b = BitmapFactory.decodeResource(context.getResources(), imageRefId);
				mBitmapReference = new SoftReference<Bitmap>(b);
			}
		}
		return b;
	}

}
