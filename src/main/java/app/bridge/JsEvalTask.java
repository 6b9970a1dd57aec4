package app.bridge;

import android.util.Base64;
import android.webkit.WebView;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * A Runnable, so it can run on the WebView's thread as evaluateJavascript requires. Selectors 0 to
 * 2 send a JSON object to window.nativeAsyncCallback in webView, and 3 evaluates a script in
 * cookieWebView.
 */
public final class JsEvalTask implements Runnable {
    public final AppWebBridge owner;
    public final int rightAngle;
    public final Object rightAngle2;

    @Override
    public final void run() {
        switch (this.rightAngle) {
            case 0:
                AppWebBridge bridge = this.owner;
                JSONObject asyncObj = (JSONObject) this.rightAngle2;
                WebView webView = bridge.webView;
                Object[] args = new Object[1];
                String json = asyncObj.toString();
                Charset charset = Charset.forName("UTF-8");
                // Base64 text has no backtick, so the payload cannot close the template literal.
                // Line breaks added by Base64 flag 0 are accepted by both the template literal and
                // atob.
                byte[] bytes = json.getBytes(charset);
                args[0] = Base64.encodeToString(bytes, 0);
                // Example: JSON {"a":1} becomes window.nativeAsyncCallback(atob(`eyJhIjoxfQ==`)),
                // with a line break before the closing backtick.
                String format = String.format("window.nativeAsyncCallback(atob(`%s`))", Arrays.copyOf(args, 1));
                webView.evaluateJavascript(format, null);
                return;
            case 1:
                AppWebBridge bridge2 = this.owner;
                JSONObject asyncObj2 = (JSONObject) this.rightAngle2;
                WebView webView2 = bridge2.webView;
                Object[] args2 = new Object[1];
                String json2 = asyncObj2.toString();
                Charset charset2 = Charset.forName("UTF-8");
                byte[] bytes2 = json2.getBytes(charset2);
                args2[0] = Base64.encodeToString(bytes2, 0);
                String format2 = String.format("window.nativeAsyncCallback(atob(`%s`))", Arrays.copyOf(args2, 1));
                webView2.evaluateJavascript(format2, null);
                return;
            case 2:
                AppWebBridge bridge3 = this.owner;
                JSONObject asyncObj3 = (JSONObject) this.rightAngle2;
                WebView webView3 = bridge3.webView;
                Object[] args3 = new Object[1];
                String json3 = asyncObj3.toString();
                Charset charset3 = Charset.forName("UTF-8");
                byte[] bytes3 = json3.getBytes(charset3);
                args3[0] = Base64.encodeToString(bytes3, 0);
                String format3 = String.format("window.nativeAsyncCallback(atob(`%s`))", Arrays.copyOf(args3, 1));
                webView3.evaluateJavascript(format3, null);
                return;
            default:
                AppWebBridge bridge4 = this.owner;
                String script = (String) this.rightAngle2;
                WebView webView4 = bridge4.cookieWebView;
                Object[] args4 = new Object[1];
                Charset charset4 = Charset.forName("UTF-8");
                byte[] bytes4 = script.getBytes(charset4);
                args4[0] = Base64.encodeToString(bytes4, 0);
                // The script is Base64-encoded the same way, then decoded from UTF-8 and run with eval.
                String format4 = String.format("eval(new TextDecoder().decode(Uint8Array.from(atob(`%s`), c => c.charCodeAt(0))))", Arrays.copyOf(args4, 1));
                webView4.evaluateJavascript(format4, null);
                return;
        }
    }

    public JsEvalTask(AppWebBridge appWebBridge, String str) {
        // The String constructor always selects 3, the eval branch. The JSON constructor takes its
        // selector from the caller.
        this.rightAngle = 3;
        this.owner = appWebBridge;
        this.rightAngle2 = str;
    }

    public JsEvalTask(AppWebBridge appWebBridge, JSONObject jsonObject, int i) {
        this.rightAngle = i;
        this.owner = appWebBridge;
        this.rightAngle2 = jsonObject;
    }
}
