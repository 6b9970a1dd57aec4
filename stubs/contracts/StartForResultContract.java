package contracts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.a_2;

/**
 * Stand-in for androidx's start-activity-for-result contract: starts an Intent for a result and
 * yields it as an a_2.
 */
public final class StartForResultContract extends ResultContract<Intent, a_2> {
    @Override
    public void launch(Activity activity, Intent input, int requestCode, Bundle options) {
        activity.startActivityForResult(input, requestCode, options);
    }

    @Override
    public a_2 parseResult(int resultCode, Intent data) {
        return new a_2(resultCode, data);
    }
}
