package contracts;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for androidx's request-permission contract: requests one permission and yields true
 * when it was granted.
 */
public final class PermissionContract extends ResultContract<String, Boolean> {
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
