package androidx.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.b_2;
import androidx.activity.result.c_2;

import java.util.ArrayList;
import java.util.List;

import contracts.ResultContract;

/**
 * Stand-in for androidx's ComponentActivity: an Activity that registers activity-result requests.
 * Each registration's index is its request code.
 */
public class ComponentActivity extends Activity {
    private final List<ResultContract<?, ?>> contracts = new ArrayList<>();
    private final List<b_2> callbacks = new ArrayList<>();

    public final <I, O> c_2<I> l(ResultContract<I, O> contract, b_2 callback) {
        int requestCode = contracts.size();
        contracts.add(contract);
        callbacks.add(callback);
        return (input, options) -> contract.launch(this, input, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode >= 0 && requestCode < contracts.size()) {
            callbacks.get(requestCode).a(contracts.get(requestCode).parseResult(resultCode, data));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onActivityResult(requestCode, RESULT_OK,
                new Intent().putExtra(ResultContract.EXTRA_GRANT_RESULTS, grantResults));
    }
}
