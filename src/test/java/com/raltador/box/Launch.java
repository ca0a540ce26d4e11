/*
 * Single Robolectric test used as a runner rather than a check: it makes no assertions and fails
 * only if startup throws or the screenshot cannot be written. It resolves the launcher activity,
 * starts it and, if another activity starts within five simulated seconds, starts that one too.
 * The final screen is laid out at 480 by 800, walked for visible text and rendered to a PNG.
 * Native graphics mode makes the drawing produce real pixels.
 */
package com.raltador.box;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the program on the Robolectric host. It starts the launcher activity that the
 * manifest names, lets the splash hand over, prints the main screen's title and texts and saves a
 * screenshot to target/screen.png. Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // setPackage limits the query to this app, so launcher activities of other installed
        // packages cannot be picked.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws if the manifest declares no launcher activity.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        // The resolved intent has no component until setClassName, which start needs in order to
        // load the class.
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity activity = start(main);
        // idleFor advances the main looper's clock by five seconds, which runs delayed posts such
        // as a splash timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only one hand-over is followed; an activity started by the second screen is not opened.
        if (next != null) {
            activity = start(next);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.println("Title: " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force a 480 by 800 size regardless of content, because no real window
        // sizes the decor view here.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        printTexts(root);
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Drawing onto the bitmap's canvas renders the laid-out view tree into the 480 by 800 ARGB
        // image.
        root.draw(new Canvas(screen));
        // FileOutputStream throws if the target directory does not exist; a Maven build creates
        // it.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    /**
     * Loads the activity class the intent's component names; a class that is not an Activity makes
     * asSubclass throw ClassCastException.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup drives the activity through create, start and resume, so its views exist before
        // anything reads them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so blank labels do not print empty lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Children are visited depth-first in child order, so the printed texts follow the layout
        // tree.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
