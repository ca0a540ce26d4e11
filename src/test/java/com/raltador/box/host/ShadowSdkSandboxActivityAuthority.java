/*
 * Matched by class name because the class is outside the public SDK. Its one static method answers
 * false for any context and intent, so no activity is treated as a sandbox activity.
 */
package com.raltador.box.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix: on SDK 35 LocalActivityManager (the tab hosts) asks this class about every intent and
 * fails under Robolectric; no intent here is an SDK sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
