/*
 * The class gives a web page's JavaScript native helpers: it swaps the main and splash views,
 * returns the app code, loads HTML, runs script on the splash view and fetches URLs with OkHttp.
 * Methods marked JavascriptInterface are called on a WebView background thread, so every view
 * change or reply is posted to a Handler on the context's main looper. Replies are JSON objects
 * carrying the caller's callbackId and are handed to JsEvalTask. Fetches finish asynchronously in
 * FetchCallback, which keeps the callbackId and the bridge so it can reach the context.
 */
package app.bridge

import android.content.Context
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import java.io.IOException
import java.net.URL
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/**

 * Bridge exposed to the web app's JavaScript, giving it native helpers such as fetching URLs,

 * reading the app settings and navigating.

 *

 * Results of asynchronous calls are passed back to the web app through nativeAsyncCallback.

 *

 */

class AppWebBridge(
    val context: Context,
    var appCode: String,
    @JvmField var webView: WebView,
    var splashWebView: WebView,
    @JvmField var cookieWebView: WebView
) {

    /**
     * One client, built once in init, is shared by every fetch call.
     */
    var http: OkHttpClient

    init {

        val builder = OkHttpClient.Builder()

        val timeout: Int = 20

        // callTimeout limits the whole call, from connect through reading the body, to 20 seconds;
        // when it runs out, the call goes to onFailure.
        builder.callTimeout(timeout.toLong(), TimeUnit.SECONDS)

        http = builder.build()

    }

    @JavascriptInterface

    fun showApp() {

        // Both visibility changes run in a single main-thread task, so the splash view is hidden
        // as the main view appears.
        android.os.Handler(context.mainLooper).post {

            webView.visibility = View.VISIBLE

            splashWebView.visibility = View.GONE

        }

    }

    @JavascriptInterface

    fun getSettings(callbackId: String) {

        val json = JSONObject()

        json.put("callbackId", callbackId)

        val payload = JSONObject()

        payload.put("appCode", appCode)

        json.put("payload", payload)

        // The payload holds the value of appCode when this method is called, so a later
        // reassignment does not change a reply already queued.
        android.os.Handler(context.mainLooper).post(JsEvalTask(this, json, 0))

    }

    @JavascriptInterface

    fun navigate(url: String, content: String) {

        android.os.Handler(context.mainLooper).post {

            // Relative links in content resolve against url; the null history URL is passed
            // through to loadDataWithBaseURL.
            webView.loadDataWithBaseURL(url, content, "text/html", "UTF-8", null)

        }

    }

    @JavascriptInterface

    fun evalOnSplashScreen(script: String) {

        android.os.Handler(context.mainLooper).post {

            splashWebView.evaluateJavascript(script, null)

        }

    }

    @JavascriptInterface

    fun forceCookiesFlush(url: String, content: String) {

        android.os.Handler(context.mainLooper).post(CookieFlusher.flushNow)

    }

    // Fetch URL and return to Web view in injected JS function

    @JavascriptInterface

    fun fetch(url: String, callbackId: String) {

        try {

            // A malformed url makes URL throw here; the catch replies with the same callbackId, so
            // the page gets an answer on either path.
            val request = Request.Builder().url(URL(url)).build()

            http.newCall(request).enqueue(FetchCallback(callbackId, this))

        } catch (e: Exception) {

            val json = JSONObject()

            json.put("callbackId", callbackId)

            json.put("exception", e.message)

            android.os.Handler(context.mainLooper).post(JsEvalTask(this, json, 1))

        }

    }

    class FetchCallback(

        val callbackId: String,

        val bridge: AppWebBridge

    ) : Callback {

        override fun onFailure(call: Call, e: IOException) {

            val json = JSONObject()

            json.put("callbackId", callbackId)

            json.put("exception", e.message)

            android.os.Handler(bridge.context.mainLooper).post(JsEvalTask(bridge, json, 1))

        }

        override fun onResponse(call: Call, response: Response) {

            // use closes the response even if building the JSON throws.
            response.use {

                val json = JSONObject()

                json.put("callbackId", callbackId)

                val payload = JSONObject()

                payload.put("isSuccessful", response.isSuccessful)

                payload.put("code", response.code)

                // The body is read only for 2xx codes, so a 404 replies with just isSuccessful
                // false and code 404.
                if (response.isSuccessful) {

                    payload.put("body", response.body!!.string())

                }

                json.put("payload", payload)

                android.os.Handler(bridge.context.mainLooper).post(JsEvalTask(bridge, json, 2))

            }

        }

    }

}
