/*
 * Image button that shows one image per named state. Each state name maps to an SbImageButtonState
 * holding either a bitmap or a resource id, and setState swaps the displayed bitmap. Setting an
 * image for a state re-applies the current state, so a changed image for the visible state shows
 * at once.
 */
package com.belritra.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageButton;

import com.belritra.base.geometry.SbRectangle;

import java.util.HashMap;

public class SbImageButton extends ImageButton {

	protected SbRectangle mRect = null;
	private HashMap<String,SbImageButtonState> mImages;
	private String mState = null;

	public SbImageButton(Context context, SbRectangle rect){
		super(context);
		mRect = rect;
		mImages = new HashMap<String,SbImageButtonState>();
	}

	public void setRect(SbRectangle rect){
		mRect = rect;
	}

	public void setResourceIdForState(String state, int resId){
		SbImageButtonState ibState = mImages.get(state);
		if(ibState == null){
			ibState = new SbImageButtonState(resId);
			mImages.put(state, ibState);
		}else{
			ibState.setResourceId(resId);
		}
		// Before any state is chosen, mState is null, so this shows nothing unless an image was
		// also registered under a null name.
		setState(mState);
	}

	public void setBitmapForState(String state, Bitmap bitmap){
		SbImageButtonState ibState = mImages.get(state);
		if(ibState == null){
			ibState = new SbImageButtonState(bitmap);
			mImages.put(state, ibState);
		}else{
			ibState.setBitmap(bitmap);
		}
		setState(mState);
	}

	public String getState(){
		return mState;
	}

	/**
	 * An unregistered state name is ignored, and the current state and image stay as they were.
	 */
	public void setState(String state){
		SbImageButtonState ibState = mImages.get(state);
		if(ibState != null){
			mState = state;
			setImageBitmap(ibState.getBitmap(this.getContext()));
		}
	}

}
