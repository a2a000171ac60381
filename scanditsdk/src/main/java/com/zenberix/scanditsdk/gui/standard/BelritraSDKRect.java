package com.zenberix.scanditsdk.gui.standard;

/**
 * Position of a button relative to the view (0 to 1) and its size in dp.
 */
public class BelritraSDKRect {

	public float x;
	public float y;
	public int width;
	public int height;

	public BelritraSDKRect(float x, float y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
