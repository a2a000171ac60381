package com.zenberix.scanditsdk.internal;

import android.content.Context;

import com.zenberix.scanditsdk.BelritraSDKScanSettings;
import com.belritra.base.camera.SbDeviceProfile;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Plain holder for engine setup values. Fields are public and not checked here.
 */
public class EngineSetupParams {
    /**
     * File path to the working directory.
     */
    public File workingDirectory;

    /**
     * The app key.
     */
    public String appKey;

    /**
     * The package name of your app.
     */
    public String packageName;

    /**
     * The device profile.
     */
    public SbDeviceProfile deviceProfile;

    /**
     * The unique device id.
     */
    public String deviceId;

    /**
     * Whether the Legacy Recognition Engine is set up instead of the Basic Recognition Engine.
     */
    public boolean isLegacy;

    /**
     * The scan settings to be used with this scan session.
     */
    public BelritraSDKScanSettings scanSettings = null;

    /**
     * Held weakly so these params do not keep the context alive. get() may return null once the
     * context is collected.
     */
    public WeakReference<Context> context = null;
}
