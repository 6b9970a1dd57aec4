/*
 * Checks the JavaScript bridge that MainActivity registers as "nativeWrapper" on both WebViews.
 * Each test launches a fresh activity, takes the bridge object from a view's shadow, calls one
 * bridge method directly, then runs the main looper so that work posted back to the UI thread
 * happens. Answers to asynchronous calls are read from the last script the view evaluated. That
 * script is a window.nativeAsyncCallback call on a Base64 JSON string carrying the callbackId and
 * either a payload or an exception.
 */
package app.bridge;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.example.testapp.MainActivity;
import com.webtrader.appglobaleasy.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AppWebBridgeTest {
    /**
     * matches() is used on this, so the evaluated script must be exactly this call, with nothing
     * around it. Group 1 is the Base64 text between the backticks.
     */
    private static final Pattern CALLBACK = Pattern.compile("window\\.nativeAsyncCallback\\(atob\\(`([^`]*)`\\)\\)");
    private MainActivity activity;
    private WebView main;
    private WebView splash;

    @Before
    public void launch() {
        activity = Robolectric.setupActivity(MainActivity.class);
        main = activity.findViewById(R.id.webview);
        splash = activity.findViewById(R.id.webviewspalash);
    }

    /**
     * The cast throws ClassCastException if something other than an AppWebBridge was registered
     * under that name.
     */
    private static AppWebBridge bridge(WebView view) {
        return (AppWebBridge) shadowOf(view).getJavascriptInterface("nativeWrapper");
    }

    // Waits for the page in view to be called back for callbackId, and decodes what it got.
    private static JSONObject answer(WebView view, String callbackId) throws Exception {
        // Polls for at least ten seconds (1000 rounds of 10 ms) before failing. Only the last
        // evaluated script is visible, so an answer overwritten between two polls is missed.
        // Answers for other callbackIds are skipped and polling goes on.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(view).getLastEvaluatedJavascript();
            // Before any script has run there is nothing to read, so an empty string stands in and
            // simply fails to match.
            Matcher m = CALLBACK.matcher(js == null ? "" : js);
            if (m.matches()) {
                JSONObject json = new JSONObject(new String(Base64.decode(m.group(1), Base64.DEFAULT), UTF_8));
                if (json.getString("callbackId").equals(callbackId)) {
                    return json;
                }
            }
            Thread.sleep(10);
        }
        // fail always throws AssertionError; the return after it only satisfies the compiler.
        fail("no answer for " + callbackId);
        return null;
    }

    @Test
    public void getSettingsAnswersWithAppUrl() throws Exception {
        // getSettings is asked through the splash view, and its answer is expected back in that
        // same view.
        bridge(splash).getSettings("s1");
        JSONObject json = answer(splash, "s1");
        assertEquals(activity.getString(R.string.app_url), json.getJSONObject("payload").getString("appCode"));
    }

    @Test
    public void fetchAnswersSuccessNotFoundAndFailure() throws Exception {
        // Queued responses are served in order: the first request gets 200 "hello", the second
        // gets 404 "missing".
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("hello"));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        server.start();
        AppWebBridge bridge = bridge(main);

        bridge.fetch(server.url("/ok").toString(), "ok");
        JSONObject ok = answer(main, "ok").getJSONObject("payload");
        assertTrue(ok.getBoolean("isSuccessful"));
        assertEquals(200, ok.getInt("code"));
        assertEquals("hello", ok.getString("body"));

        // A 404 still comes back as a payload, with isSuccessful false and no body field, even
        // though the server sent one.
        bridge.fetch(server.url("/missing").toString(), "missing");
        JSONObject missing = answer(main, "missing").getJSONObject("payload");
        assertFalse(missing.getBoolean("isSuccessful"));
        assertEquals(404, missing.getInt("code"));
        assertFalse(missing.has("body"));

        // The URL is taken before shutdown, so this fetch targets a port where nothing listens.
        // The failure is expected as a top-level exception field, not as a payload.
        String closed = server.url("/").toString();
        server.shutdown();
        bridge.fetch(closed, "closed");
        assertTrue(answer(main, "closed").has("exception"));

        // An unparseable URL is also reported to the page rather than thrown to the caller.
        bridge.fetch("not a url", "malformed");
        assertTrue(answer(main, "malformed").has("exception"));
    }

    @Test
    public void navigateLoadsHtmlAtBaseUrl() {
        bridge(main).navigate("https://app.example.test/page", "<p>page</p>");
        // Bridge calls arrive off the UI thread in a real WebView, so the load is expected only
        // after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://app.example.test/page", shadowOf(main).getLastLoadDataWithBaseURL().baseUrl);
        assertEquals("<p>page</p>", shadowOf(main).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void evalOnSplashScreenRunsInSecondView() {
        // The script is sent through the splash view's bridge but is expected to be evaluated in
        // the main view.
        bridge(splash).evalOnSplashScreen("window.location.href = 'x'");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.location.href = 'x'", shadowOf(main).getLastEvaluatedJavascript());
    }

    @Test
    public void showAppRevealsMainView() {
        bridge(main).showApp();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.getVisibility());
        // The splash view is expected to be GONE, not INVISIBLE, so it stops taking layout space.
        assertEquals(View.GONE, splash.getVisibility());
    }
}
