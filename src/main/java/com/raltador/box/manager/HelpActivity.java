/*
 * Reads the bundled asset index.html into a string and shows it in a WebView with JavaScript
 * enabled. If reading fails, a short placeholder page is shown instead. Links tapped in the page
 * load in the same WebView, because its client does not override URL loading.
 */
package com.raltador.box.manager;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltador.box.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HelpActivity extends Activity {

    private WebView webView = null;

    private String pageHtml = null;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.help);
        ByteArrayOutputStream outputStream = null;
        setContentView(R.layout.helplayout);

        InputStream is = null;

        try {
            is = getAssets().open("index.html");

            // available() is only an estimate and may be 0, so the buffer falls back to 4096
            // bytes. The loop keeps reading until -1, so a file larger than the buffer is still
            // read in full.
            int size = is.available();
            byte[] buffer = new byte[size > 0 ? size : 4096];

            outputStream = new ByteArrayOutputStream(buffer.length);

            int read = is.read(buffer, 0, buffer.length);

            while (read != -1) {
                outputStream.write(buffer, 0, read);

                read = is.read(buffer, 0, buffer.length);
            }

            // The bytes are decoded with the platform default charset.
            pageHtml = outputStream.toString();
        } catch (IOException e) {
            Log.e("HelpActivity", "IOException", e);
            // Leaving pageHtml null makes loadData below show the placeholder page.
            pageHtml = null;
        } finally {
            // Errors while closing are ignored, so they cannot replace an error from the read.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
        }

        webView = (WebView) findViewById(R.id.id_web_view);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setInitialScale(100);
        webView.setWebViewClient(new HelpWebViewClient());

        webView.loadData(pageHtml == null ? "<html><body>It is empty</body></html>"
                : pageHtml, "text/html", "UTF-8");
    }

    private class HelpWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the URL itself instead of handing it to
            // another app.
            return false;
        }
    }
}
