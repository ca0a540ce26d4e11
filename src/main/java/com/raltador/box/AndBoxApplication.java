/*
 * Loads the stored settings in onCreate, which runs before any activity of the app is created. It
 * also creates a single SuShell lazily, which getShell hands to every caller.
 */
package com.raltador.box;

import android.app.Application;

import unnamed.AppSettings;
import unnamed.SuShell;

/**
 * The application object: loads the stored settings when the program starts and holds the app's
 * one shell.
 */
public class AndBoxApplication extends Application {
    private SuShell shell;

    @Override
    public void onCreate() {
        super.onCreate();
        AppSettings.loadSettings(this);
    }

    /** The app's shared shell, started on first use. */
    public SuShell getShell() {
        if (shell == null) {
            shell = new SuShell(this);
        }
        return shell;
    }
}
