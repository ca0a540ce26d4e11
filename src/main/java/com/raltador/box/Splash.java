/*
 * Shows the splash layout and, after a 1500 ms delay, hands control to a SplashRunnable.
 * finishSplash opens the main screen and finishes the splash so that Back does not return to it.
 */
package com.raltador.box;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import unnamed.SplashRunnable;

/**
 * The launcher screen: shows the name and icon for a moment, then hands over to the main screen.
 */
public class Splash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        new Handler().postDelayed(new SplashRunnable(this), 1500);
    }

    public static void finishSplash(Splash splash) {
        splash.startActivity(new Intent(splash, AndBoxActivity.class));
        splash.finish();
    }
}
