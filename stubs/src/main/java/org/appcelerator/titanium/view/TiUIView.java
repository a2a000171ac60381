/*
 * Stand-in for the Titanium host's view: it holds the Android view that a window shows.
 */
package org.appcelerator.titanium.view;

import android.view.View;

public class TiUIView {

    private View nativeView;

    public View getNativeView() {
        return nativeView;
    }

    public void setNativeView(View view) {
        nativeView = view;
    }
}
