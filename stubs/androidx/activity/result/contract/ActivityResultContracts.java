/*
 * Launches Intents and permission requests directly on the Activity. RequestPermission here
 * ignores the result code, whereas androidx yields false unless it is RESULT_OK.
 */
package androidx.activity.result.contract;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;

/**
 * Stand-in for androidx's standard activity-result contracts.
 */
public final class ActivityResultContracts {
    /**
     * Starts an Intent for a result and yields it as an ActivityResult.
     */
    public static final class StartActivityForResult extends ActivityResultContract<Intent, ActivityResult> {
        @Override
        public void launch(Activity activity, Intent input, int requestCode, Bundle options) {
            activity.startActivityForResult(input, requestCode, options);
        }

        @Override
        public ActivityResult parseResult(int resultCode, Intent data) {
            return new ActivityResult(resultCode, data);
        }
    }

    /**
     * Requests one permission and yields true when it was granted.
     */
    public static final class RequestPermission extends ActivityResultContract<String, Boolean> {
        @Override
        public void launch(Activity activity, String input, int requestCode, Bundle options) {
            activity.requestPermissions(new String[]{input}, requestCode);
        }

        @Override
        public Boolean parseResult(int resultCode, Intent data) {
            int[] grantResults = data == null ? null : data.getIntArrayExtra(EXTRA_GRANT_RESULTS);
            return grantResults != null && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
    }
}
