/*
 * Checks the WebViewClient that MainActivity installs on the main view. Requests for the two app
 * URLs are expected to be answered from the sitecache and sitecache2 asset folders. Anything not
 * found there gives null, so the WebView loads it by itself. mimeTypeOf and link handling are also
 * checked.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.example.testapp.MainActivity;
import com.webtrader.appglobaleasy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AssetWebViewClientTest {
    private MainActivity activity;
    private WebView main;
    private AssetWebViewClient client;

    @Before
    public void launch() {
        activity = Robolectric.setupActivity(MainActivity.class);
        main = activity.findViewById(R.id.webview);
        client = (AssetWebViewClient) main.getWebViewClient();
    }

    /**
     * Builds a GET main-frame request with no headers; only its URL varies between cases.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    private static byte[] bytes(InputStream in) throws Exception {
        // Try-with-resources on an existing variable closes the stream once it has been read
        // fully, for both the asset and the response data.
        try (in) {
            return in.readAllBytes();
        }
    }

    @Test
    public void servesBundledSitesAndLeavesTheRest() throws Exception {
        String appUrl = activity.getString(R.string.app_url);
        String appUrl2 = activity.getString(R.string.app_url2);

        // The bare app URL is expected to map to sitecache/index.html, compared byte for byte with
        // the asset.
        WebResourceResponse root = client.shouldInterceptRequest(main, request(appUrl));
        assertArrayEquals(bytes(activity.getAssets().open("sitecache/index.html")), bytes(root.getData()));

        // A path under the second app URL is served from sitecache2, with a MIME type taken from
        // the file name.
        WebResourceResponse second = client.shouldInterceptRequest(main, request(appUrl2 + "index.html"));
        assertEquals("text/html", second.getMimeType());
        assertArrayEquals(bytes(activity.getAssets().open("sitecache2/index.html")), bytes(second.getData()));

        // A file missing under a known site gives null, not an error response.
        assertNull(client.shouldInterceptRequest(main, request(appUrl + "missing.css")));
        assertNull(client.shouldInterceptRequest(main, request("https://other.example.test/index.html")));
    }

    @Test
    public void mimeTypeOfUsesFixedTypesThenPlatformTable() {
        // The .js and .woff2 names have fixed answers, .html goes through the platform table, and
        // a name without an extension gives null.
        assertEquals("text/javascript", client.mimeTypeOf("https://app.example.test/a.js"));
        assertEquals("application/font-woff2", client.mimeTypeOf("https://app.example.test/a.woff2"));
        assertEquals("text/html", client.mimeTypeOf("https://app.example.test/a.html"));
        assertNull(client.mimeTypeOf("https://app.example.test/a"));
    }

    @Test
    public void linkLoadsInSameView() {
        // Returning false leaves the load to the WebView, yet the URL is also expected to have
        // been loaded into the main view.
        assertFalse(client.shouldOverrideUrlLoading(main, request("https://other.example.test/page")));
        assertEquals("https://other.example.test/page", shadowOf(main).getLastLoadedUrl());
    }
}
