package com.raltador.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.raltador.box.manager.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the launcher activity named in the manifest and lets the splash hand over. */
    public static AndBoxActivity startMainScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.raltador.box");
        Activity splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AndBoxActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(AndBoxActivity.class, next).setup().get();
    }

    /** Taps the main screen's tile with the given label and returns the intent it started. */
    public static Intent tapTile(AndBoxActivity main, int label) {
        GridView grid = main.findViewById(R.id.toolGrid);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        String text = main.getString(label);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView caption = grid.getChildAt(i).findViewById(R.id.gridText);
            if (text.contentEquals(caption.getText())) {
                grid.getChildAt(i).performClick();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no tile " + text);
    }

    @Test
    public void helpTileOpensHelpWithTheAssetPage() {
        Intent help = tapTile(startMainScreen(), R.string.help);
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        WebView web = activity.findViewById(R.id.id_web_view);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("SQLite manager"));
    }
}
