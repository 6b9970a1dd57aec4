/*
 * Checks MainActivity's setup and lifecycle. At launch, the splash view must be visible with the
 * bundled splashScreen.html loaded at a fixed base URL. Both views must carry a nativeWrapper
 * bridge, and the main view must use the file-chooser and asset clients. Back presses must walk
 * the main view's history before finishing, and that history must survive recreation.
 */
package com.example.testapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.webtrader.appglobaleasy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.bridge.AssetWebViewClient;
import app.bridge.FileChooserClient;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchShowsSplashAndJoinsBothViews() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        WebView main = activity.findViewById(R.id.webview);
        WebView splash = activity.findViewById(R.id.webviewspalash);

        assertEquals(View.VISIBLE, splash.getVisibility());
        // The splash page is loaded from the asset's text, not by URL, and the whole UTF-8 text
        // must match.
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(splash).getLastLoadDataWithBaseURL();
        assertEquals("https://splashscreen.local", loaded.baseUrl);
        try (InputStream in = activity.getAssets().open("splashScreen.html")) {
            assertEquals(new String(in.readAllBytes(), StandardCharsets.UTF_8), loaded.data);
        }
        assertNotNull(shadowOf(splash).getJavascriptInterface("nativeWrapper"));
        assertNotNull(shadowOf(main).getJavascriptInterface("nativeWrapper"));
        assertTrue(main.getWebChromeClient() instanceof FileChooserClient);
        assertTrue(main.getWebViewClient() instanceof AssetWebViewClient);
    }

    @Test
    public void backStepsThroughHistoryThenFinishes() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        WebView main = activity.findViewById(R.id.webview);
        // Two entries, so the first back press has one page to go back to.
        shadowOf(main).pushEntryToHistory("https://app.example.test/a");
        shadowOf(main).pushEntryToHistory("https://app.example.test/b");

        // While the view can go back, back steps through history instead of finishing.
        activity.onBackPressed();
        assertEquals("https://app.example.test/a", main.getUrl());
        assertFalse(activity.isFinishing());

        // At the first entry nothing is left to go back to, so back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historySurvivesRecreate() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        WebView main = controller.get().findViewById(R.id.webview);
        shadowOf(main).pushEntryToHistory("https://app.example.test/a");
        shadowOf(main).pushEntryToHistory("https://app.example.test/b");

        // recreate builds a new activity and a new view, so the history can only return through
        // saved instance state.
        controller.recreate();
        WebView restored = controller.get().findViewById(R.id.webview);
        // The restored view is expected at the last entry, b, with a still behind it.
        assertEquals("https://app.example.test/b", restored.getUrl());
        assertTrue(restored.canGoBack());
    }
}
