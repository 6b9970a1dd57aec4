package compat;

import android.content.Context;

/**
 * Stand-in for androidx's permission compat helper: hands on to the platform's check.
 */
public final class Permissions {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
