package androidx.activity.result.contract;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for androidx's activity-result contract, the type that the contracts in
 * ActivityResultContracts share: it starts a request for an input and reads the outcome as O.
 */
public abstract class ActivityResultContract<I, O> {
    /**
     * Extra under which ComponentActivity hands a permission request's grant results to
     * parseResult.
     */
    public static final String EXTRA_GRANT_RESULTS = "androidx.activity.result.contract.extra.GRANT_RESULTS";

    public abstract void launch(Activity activity, I input, int requestCode, Bundle options);

    public abstract O parseResult(int resultCode, Intent data);
}
