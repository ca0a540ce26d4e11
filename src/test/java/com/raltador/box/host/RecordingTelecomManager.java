/*
 * Replaces TelecomManager.endCall so that each request to end a call is counted and reported as
 * done.
 */
package com.raltador.box.host;

import android.telecom.TelecomManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

/** Host stand-in for the phone's telecom service that counts the calls it was asked to end. */
@Implements(TelecomManager.class)
public class RecordingTelecomManager extends ShadowTelecomManager {
    /**
     * Static, so it is shared by every instance; tests reset it to zero before each run.
     */
    public static int endedCalls;

    @Implementation
    @Override
    public boolean endCall() {
        endedCalls++;
        return true;
    }
}
