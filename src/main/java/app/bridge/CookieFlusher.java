/*
 * Runnable that flushes WebView cookies; the mode-0 instance is posted when a page finishes.
 */
package app.bridge;

import android.webkit.CookieManager;

public final class CookieFlusher implements Runnable {
    public static final CookieFlusher flushAfterPageFinish = new CookieFlusher(0);
    public static final CookieFlusher flushNow = new CookieFlusher(1);
    public final int mode;

    public CookieFlusher(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Both branches do the same flush; any mode other than 0 takes the default branch.
        switch (this.mode) {
            case 0:
                CookieManager.getInstance().flush();
                return;
            default:
                CookieManager.getInstance().flush();
                return;
        }
    }
}
