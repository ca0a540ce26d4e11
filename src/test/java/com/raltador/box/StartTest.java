/*
 * Drives the app from its start screen: the Help tile must yield an intent naming HelpActivity,
 * and that activity, once set up, must load page data into its WebView that mentions the SQLite
 * manager.
 */
package com.raltador.box;

import static com.raltador.box.Screens.startMainScreen;
import static com.raltador.box.Screens.tapTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.raltador.box.manager.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startHandsOverToTheMainScreenWhoseHelpTileOpensTheAssetPage() {
        Intent help = tapTile(startMainScreen(), R.string.help);
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        WebView web = activity.findViewById(R.id.id_web_view);
        // Robolectric's WebView renders nothing; it keeps the last data handed to it, and the
        // check searches that string.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("SQLite manager"));
    }
}
