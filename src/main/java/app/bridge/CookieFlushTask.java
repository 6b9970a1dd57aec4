/*
 * Shared Runnable, posted on each page start, that writes WebView cookies to persistent storage.
 */
package app.bridge;

import android.webkit.CookieManager;

public final class CookieFlushTask implements Runnable {
    public static final CookieFlushTask instance = new CookieFlushTask();

    @Override
    public final void run() {
        CookieManager.getInstance().flush();
    }
}
