package androidx.activity.result;

import android.os.Bundle;

/**
 * Stand-in for androidx's activity-result launcher: starts the registered request for an input.
 */
public interface ActivityResultLauncher<I> {
    void launch(I input, Bundle options);
}
