/*
 * Keeps contracts and callbacks in parallel lists and dispatches results by index. Unlike
 * androidx, registering after the activity has started does not throw, and the request codes are
 * plain list indices.
 */
package androidx.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for androidx's ComponentActivity: an Activity that registers activity-result requests.
 * Each registration's index is its request code.
 */
public class ComponentActivity extends Activity {
    private final List<ActivityResultContract<?, ?>> contracts = new ArrayList<>();
    private final List<ActivityResultCallback> callbacks = new ArrayList<>();

    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract,
            ActivityResultCallback callback) {
        int requestCode = contracts.size();
        contracts.add(contract);
        callbacks.add(callback);
        return (input, options) -> contract.launch(this, input, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode >= 0 && requestCode < contracts.size()) {
            callbacks.get(requestCode).onActivityResult(contracts.get(requestCode).parseResult(resultCode, data));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onActivityResult(requestCode, RESULT_OK,
                new Intent().putExtra(ActivityResultContract.EXTRA_GRANT_RESULTS, grantResults));
    }
}
