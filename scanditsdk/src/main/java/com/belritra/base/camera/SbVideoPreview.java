/*
 * Surface view for the camera preview; its holder uses push buffers, which camera preview on
 * Android before 3.0 required.
 */
package com.belritra.base.camera;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SbVideoPreview extends SurfaceView {

    public SbVideoPreview(Context context) {
        super(context);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

}
