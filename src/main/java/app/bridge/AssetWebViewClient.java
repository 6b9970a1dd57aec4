/*
 * Serves WebView requests from bundled assets when the request URL starts with one of two
 * configured site URLs, and otherwise lets the WebView load normally. The constructor walks the
 * "sitecache/" and "sitecache2/" asset folders once and records every file path in cachedPaths.
 * shouldInterceptRequest picks the folder by URL prefix, and interceptCachedAsset answers only for
 * paths found in that set. Page start and page finish each post a cookie flush to the main looper.
 */
package app.bridge;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.ComponentActivity;

import com.webtrader.appglobaleasy.R;

import java.io.IOException;
import java.util.HashSet;

import kotlin.text.StringsKt;

public final class AssetWebViewClient extends WebViewClient {
    public ComponentActivity activity;
    public HashSet<String> cachedPaths;

    public final String stripQuery(String url) {
        try {
            String stripped = Uri.parse(url).buildUpon().clearQuery().toString();
            return stripped;
        } catch (Exception unused) {
            return url;
        }
    }

    /**
     * Script, font and SVG extensions get fixed types; any other extension is looked up in the
     * platform MimeTypeMap, which may give null.
     */
    public final String mimeTypeOf(String url) {
        String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(url);
        if (fileExtensionFromUrl != null) {
            switch (fileExtensionFromUrl) {
                case "js":
                    return "text/javascript";
                case "ttf":
                    return "application/x-font-ttf";
                case "woff":
                    return "application/font-woff";
                case "woff2":
                    return "application/font-woff2";
                case "eot":
                    return "application/vnd.ms-fontobject";
                case "svg":
                    return "image/svg+xml";
            }
        }
        if (fileExtensionFromUrl != null) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl);
        }
        return null;
    }

    // Answers the request from the bundled asset folder when the path was found there.
    public final WebResourceResponse interceptCachedAsset(WebView webView, WebResourceRequest request, String url, String assetDir) {
        String path;
        try {
            if (request == null) {
                path = null;
            } else {
                Uri requestUrl = request.getUrl();
                path = requestUrl == null ? null : requestUrl.getPath();
            }
            // A request without a path becomes the text "null" here and is looked up like any
            // other path.
            String assetPath = String.valueOf(path);
            // The site root maps to its index page, e.g. assetDir "sitecache" with path "/" looks
            // up "sitecache/index.html", the form cacheAssetPaths stored.
            if (assetPath.equals("/")) {
                assetPath = "/index.html";
            }
            if (this.cachedPaths.contains(assetDir + assetPath)) {
                // The open asset stream is handed to the response for the WebView to read; an
                // IOException falls through to the default below.
                return new WebResourceResponse(mimeTypeOf(url), "UTF-8", this.activity.getAssets().open(assetDir + assetPath));
            }
        } catch (IOException unused) {
        }
        // The default implementation returns null, so the WebView fetches the resource itself.
        return super.shouldInterceptRequest(webView, request);
    }

    // Collects all asset files below relativePath; returns whether it has any entries.
    public final boolean cacheAssetPaths(String relativePath) throws IOException {
        String[] entries = this.activity.getAssets().list(relativePath);
        boolean found = false;
        if (entries != null) {
            boolean anyEntry = false;
            for (String entry : entries) {
                // Listing a plain file gives no entries, so the recursive call returns false and
                // the entry is added as a file, e.g. "sitecache/css/" holding "a.css" adds
                // "sitecache/css/a.css"; an empty folder is recorded the same way.
                if (!cacheAssetPaths(relativePath + entry + "/")) {
                    this.cachedPaths.add(relativePath + entry);
                }
                anyEntry = true;
            }
            found = anyEntry;
        }
        return found;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // The flush runs later on the main thread, after this callback returns.
        new Handler(this.activity.getMainLooper()).post(CookieFlusher.flushAfterPageFinish);
        try {
            // Exceptions from the default handling are swallowed.
            super.onPageFinished(webView, url);
        } catch (Exception unused) {
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        new Handler(this.activity.getMainLooper()).post(CookieFlushTask.instance);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        String requestUrl;
        if (((webResourceRequest == null ? null : webResourceRequest.getUrl()) != null) && webResourceRequest != null) {
            Uri url = webResourceRequest.getUrl();
            if (url == null) {
                requestUrl = null;
            } else {
                requestUrl = url.toString();
            }
            String appUrl = this.activity.getResources().getString(R.string.app_url);
            // Case-sensitive prefix match; app_url is tried first, so a URL matching both prefixes
            // is served from "sitecache".
            if (StringsKt.startsWith(requestUrl, stripQuery(appUrl), false)) {
                return interceptCachedAsset(webView, webResourceRequest, requestUrl, "sitecache");
            }
            String appUrl2 = this.activity.getResources().getString(R.string.app_url2);
            if (StringsKt.startsWith(requestUrl, stripQuery(appUrl2), false)) {
                return interceptCachedAsset(webView, webResourceRequest, requestUrl, "sitecache2");
            }
        }
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        if (webView != null) {
            // A null request turns into the text "null" as the URL.
            webView.loadUrl(String.valueOf(webResourceRequest == null ? null : webResourceRequest.getUrl()));
        }
        return false;
    }

    /**
     * The fields must be set before scanning, because cacheAssetPaths uses both; an IOException
     * while listing assets reaches the caller.
     */
    public AssetWebViewClient(ComponentActivity activity) throws IOException {
        this.activity = activity;
        this.cachedPaths = new HashSet<>();
        cacheAssetPaths("sitecache/");
        cacheAssetPaths("sitecache2/");
    }
}
