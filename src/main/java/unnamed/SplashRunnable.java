/*
 * Runnable that ends the given splash screen by calling Splash.finishSplash on it.
 */
package unnamed;

import com.raltador.box.Splash;

public class SplashRunnable implements Runnable {
    final Splash splash;

    public SplashRunnable(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        Splash.finishSplash(splash);
    }
}
