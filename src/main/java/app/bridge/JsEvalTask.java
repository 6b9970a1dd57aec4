/*
 * Delivers native data into page JavaScript. Selectors 0 to 2 take a JSONObject and pass its text
 * to window.nativeAsyncCallback in the bridge's webView. The String constructor sets selector 3,
 * which reaches the default branch and runs the script in cookieWebView. Payloads travel as
 * Base64, so quotes, backslashes and line breaks in them cannot break the generated script.
 */
package app.bridge;

import android.util.Base64;
import android.webkit.WebView;

import java.nio.charset.Charset;

import org.json.JSONObject;

public final class JsEvalTask implements Runnable {
    public final AppWebBridge owner;
    public final int selector;
    public final Object argument;

    @Override
    public final void run() {
        // Cases 0, 1 and 2 behave the same. For example, {"a":1} encodes to "eyJhIjoxfQ==" plus a
        // line break, giving window.nativeAsyncCallback(atob(`eyJhIjoxfQ==`)).
        switch (this.selector) {
            case 0:
                AppWebBridge bridge = this.owner;
                JSONObject asyncObj = (JSONObject) this.argument;
                WebView webView = bridge.webView;
                String json = asyncObj.toString();
                Charset charset = Charset.forName("UTF-8");
                // Base64 text has no backtick, so the payload cannot close the template literal.
                // Line breaks added by Base64.DEFAULT are accepted by both the template literal and
                // atob.
                byte[] bytes = json.getBytes(charset);
                String encoded = Base64.encodeToString(bytes, Base64.DEFAULT);
                String format = String.format("window.nativeAsyncCallback(atob(`%s`))", encoded);
                // Like other WebView methods, evaluateJavascript must be called on the view's own
                // thread; the null callback discards the script's result.
                webView.evaluateJavascript(format, null);
                return;
            case 1:
                AppWebBridge bridge2 = this.owner;
                JSONObject asyncObj2 = (JSONObject) this.argument;
                WebView webView2 = bridge2.webView;
                String json2 = asyncObj2.toString();
                Charset charset2 = Charset.forName("UTF-8");
                byte[] bytes2 = json2.getBytes(charset2);
                String encoded2 = Base64.encodeToString(bytes2, Base64.DEFAULT);
                String format2 = String.format("window.nativeAsyncCallback(atob(`%s`))", encoded2);
                webView2.evaluateJavascript(format2, null);
                return;
            case 2:
                AppWebBridge bridge3 = this.owner;
                JSONObject asyncObj3 = (JSONObject) this.argument;
                WebView webView3 = bridge3.webView;
                String json3 = asyncObj3.toString();
                Charset charset3 = Charset.forName("UTF-8");
                byte[] bytes3 = json3.getBytes(charset3);
                String encoded3 = Base64.encodeToString(bytes3, Base64.DEFAULT);
                String format3 = String.format("window.nativeAsyncCallback(atob(`%s`))", encoded3);
                webView3.evaluateJavascript(format3, null);
                return;
            default:
                AppWebBridge bridge4 = this.owner;
                String script = (String) this.argument;
                // This branch targets cookieWebView, not the webView used by the JSON branches.
                WebView webView4 = bridge4.cookieWebView;
                Charset charset4 = Charset.forName("UTF-8");
                byte[] bytes4 = script.getBytes(charset4);
                String encoded4 = Base64.encodeToString(bytes4, Base64.DEFAULT);
                // The script is Base64-encoded the same way, then decoded from UTF-8 and run with eval.
                String format4 = String.format("eval(new TextDecoder().decode(Uint8Array.from(atob(`%s`), c => c.charCodeAt(0))))", encoded4);
                webView4.evaluateJavascript(format4, null);
                return;
        }
    }

    /**
     * Selector 3 sends run to the default branch, which casts argument to String.
     */
    public JsEvalTask(AppWebBridge appWebBridge, String script) {
        this.selector = 3;
        this.owner = appWebBridge;
        this.argument = script;
    }

    /**
     * The selector should be 0 to 2, because any other value sends the JSONObject to the default
     * branch, where the String cast throws ClassCastException.
     */
    public JsEvalTask(AppWebBridge appWebBridge, JSONObject jsonObject, int selector) {
        this.selector = selector;
        this.owner = appWebBridge;
        this.argument = jsonObject;
    }
}
