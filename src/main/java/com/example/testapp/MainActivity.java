/*
 * Builds a screen from two WebViews: a splash view showing the bundled splashScreen.html asset and
 * a main view. onCreate configures both and exposes a separate AppWebBridge to each page's
 * JavaScript under the name "nativeWrapper". Each bridge gets the app URL string and the views, in
 * a different argument order for each view. Back presses walk the main view's history first, and
 * instance state saving and restoring covers only the main view plus a cookie flush.
 */
package com.example.testapp;

import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;

import com.webtrader.appglobaleasy.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import app.bridge.AppWebBridge;
import app.bridge.AssetWebViewClient;
import app.bridge.FileChooserClient;

public final class MainActivity extends ComponentActivity {
    @Override
    public void onBackPressed() {
        // Navigates back inside the main page while it has history, and falls back to the normal
        // activity back behaviour otherwise.
        WebView m = findViewById(R.id.webview);
        if (m.canGoBack())
            m.goBack();
        else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle b) {
        try {
            super.onCreate(b);
            setContentView(R.layout.activity_main);
            WebView m = findViewById(R.id.webview);
            WebView sp = findViewById(R.id.webviewspalash);
            sp.setVisibility(View.VISIBLE);
            sp.getSettings().setJavaScriptEnabled(true);
            sp.getSettings().setAllowFileAccess(true);
            sp.getSettings().setDatabaseEnabled(true);
            sp.getSettings().setDomStorageEnabled(true);
            sp.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            sp.getSettings().setAllowContentAccess(true);
            AppWebBridge bridge = new AppWebBridge(MainActivity.this, getResources().getString(R.string.app_url), sp, m, sp);
            sp.addJavascriptInterface(bridge, "nativeWrapper");

            StringWriter buffer = new StringWriter();
            // Copies the asset in 8192-character chunks until read returns -1, and
            // try-with-resources closes the stream even if reading fails.
            try (BufferedReader br = new BufferedReader(new InputStreamReader(getAssets().open("splashScreen.html"), StandardCharsets.UTF_8), 8192)) {
                char[] chars = new char[8192];
                int read;
                while ((read = br.read(chars)) >= 0) {
                    buffer.write(chars, 0, read);
                }
            }
            // The https base URL gives the inline HTML a real origin, so DOM storage and relative
            // references resolve against that host instead of a data URL.
            sp.loadDataWithBaseURL("https://splashscreen.local", buffer.toString(), "text/html", "utf-8", null);
            m.setWebChromeClient(new FileChooserClient(this));
            m.setWebViewClient(new AssetWebViewClient(this));
            WebSettings ms = m.getSettings();
            ms.setJavaScriptEnabled(true);
            ms.setAllowFileAccess(true);
            ms.setDatabaseEnabled(true);
            ms.setDomStorageEnabled(true);
            ms.setCacheMode(WebSettings.LOAD_DEFAULT);
            ms.setUseWideViewPort(true);
            ms.setLoadWithOverviewMode(true);
            ms.setAllowFileAccess(true);
            ms.setAllowContentAccess(true);
            // Pages loaded from file URLs cannot reach other file or cross-origin content.
            ms.setAllowUniversalAccessFromFileURLs(false);
            ms.setAllowFileAccessFromFileURLs(false);
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptThirdPartyCookies(m, true);
            cm.setAcceptCookie(true);

            bridge = new AppWebBridge(MainActivity.this, getResources().getString(R.string.app_url), m, sp, sp);
            m.addJavascriptInterface(bridge, "nativeWrapper");
        } catch (IOException e) {
            // IOException from the asset read cannot be declared on onCreate, so it is rethrown
            // unchecked.
            throw sneakyThrow(e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle s) {
        super.onSaveInstanceState(s);
        WebView m = findViewById(R.id.webview);
        // Keeps the main view's back/forward history in the bundle, and flush writes the cookies
        // out to persistent storage.
        m.saveState(s);
        CookieManager.getInstance().flush();
    }

    @Override
    public void onRestoreInstanceState(Bundle s) {
        super.onRestoreInstanceState(s);
        WebView m = findViewById(R.id.webview);
        m.restoreState(s);
    }

    // Rethrows a checked exception unchanged, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception escapes as-is, and the
        // RuntimeException return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }

}
