/*
 * Stand-in for the Titanium host's view proxy: the native side of a view that a window shows.
 */
package org.appcelerator.titanium.proxy;

import android.app.Activity;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.view.TiUIView;

public abstract class TiViewProxy extends KrollProxy {

    private TiUIView view;

    public abstract TiUIView createView(Activity activity);

    /** The view, made for the host's activity when first asked for. */
    public TiUIView getOrCreateView() {
        if (view == null) {
            view = createView(getActivity());
        }
        return view;
    }
}
