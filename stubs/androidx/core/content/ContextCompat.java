package androidx.core.content;

import android.content.Context;

/**
 * Stand-in for androidx's ContextCompat permission check: hands on to the platform's check.
 */
public final class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
