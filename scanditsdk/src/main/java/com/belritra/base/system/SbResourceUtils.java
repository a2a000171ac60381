package com.belritra.base.system;

import android.content.Context;

public class SbResourceUtils {

    /**
     * Looks the resource up in the context's own package. Returns 0 if there is none.
     */
    public static int getResIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
