package androidx.activity.result;

import android.content.Intent;

/**
 * Stand-in for androidx's activity result: b is the result code and c the returned Intent.
 */
public final class a_2 {
    public final int b;
    public final Intent c;

    public a_2(int resultCode, Intent data) {
        this.b = resultCode;
        this.c = data;
    }
}
