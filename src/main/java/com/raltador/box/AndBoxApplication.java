package com.raltador.box;

import android.app.Application;

import unnamed.AppSettings;

/**
 * The application object: loads the stored settings when the program starts.
 */
public class AndBoxApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppSettings.loadSettings(this);
    }
}
