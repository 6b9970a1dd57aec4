/*
 * Checks the WebChromeClient that answers the page's file input on the main view. Opening the
 * chooser starts a chooser Intent that wraps a get-content document picker. When camera permission
 * is held, or is granted on request, the chooser also carries an image-capture Intent that writes
 * to a content Uri. The activity result is then handed to the page's callback. The client keeps
 * filePathCallback and cameraImageUri between opening and result, and they are expected to be
 * cleared once it answers.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcelable;
import android.webkit.WebView;

import com.example.testapp.MainActivity;
import com.webtrader.appglobaleasy.R;

import events.EventSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FileChooserClientTest {
    private MainActivity activity;
    private WebView main;
    private FileChooserClient client;
    /**
     * Holds the latest value the page's callback received; each answer within a test overwrites
     * it.
     */
    private Uri[] received;

    @Before
    public void launch() {
        activity = Robolectric.setupActivity(MainActivity.class);
        main = activity.findViewById(R.id.webview);
        client = (FileChooserClient) main.getWebChromeClient();
    }

    // The page's file input opens the chooser; returns the chooser Intent that was started.
    private Intent choose() {
        // No FileChooserParams are passed, and the client is expected to cope without them.
        // getNextStartedActivityForResult consumes the started entry, so each call sees only the
        // newest chooser.
        client.onShowFileChooser(main, value -> received = value, null);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    // Without camera permission the page's file input asks for it; answers with grant and returns
    // the chooser Intent that was started.
    private Intent chooseAfterPermission(int grant) {
        // With the permission denied, the client must ask first, and the chooser starts only after
        // the answer comes back.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        client.onShowFileChooser(main, value -> received = value, null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // The answer is fed back through the activity, which routes it by request code to the
        // registered permission contract.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant});
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static void assertDocumentIntent(Intent chooser) {
        // The document picker is nested inside the chooser as EXTRA_INTENT rather than being the
        // started Intent itself.
        Intent document = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, document.getAction());
        assertTrue(document.hasCategory(Intent.CATEGORY_OPENABLE));
        assertEquals("*/*", document.getType());
    }

    @Test
    public void grantedCameraOffersDocumentAndCapture() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent chooser = choose();
        assertDocumentIntent(chooser);
        Parcelable[] initial = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        Intent camera = (Intent) initial[0];
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // "output" is the value of MediaStore.EXTRA_OUTPUT. The provider here only builds a
        // content Uri from the file path, so only the authority and the path's end are checked.
        Uri output = camera.getParcelableExtra("output");
        assertEquals("content", output.getScheme());
        assertEquals("com.webtrader.appglobaleasy.provider", output.getAuthority());
        assertTrue(output.getPath().endsWith("Pictures/MyCustomApp/capture.jpg"));
    }

    @Test
    public void permissionGrantedStartsChooser() {
        Intent chooser = chooseAfterPermission(PackageManager.PERMISSION_GRANTED);
        assertDocumentIntent(chooser);
        // Granting on request gives exactly one extra choice, the camera Intent.
        assertEquals(1, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
    }

    @Test
    public void permissionRefusedOffersDocumentsOnly() {
        Intent chooser = chooseAfterPermission(PackageManager.PERMISSION_DENIED);
        assertDocumentIntent(chooser);
        // After a refusal the extra is absent altogether (null), not an empty array.
        assertNull(chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS));
    }

    @Test
    public void resultAnswersPageWithPickCameraOrNothing() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Uri picked = Uri.parse("content://docs/1");
        // receiveResult pairs the result with the started Intent, so the chooser from choose() is
        // passed straight in.
        shadowOf(activity).receiveResult(choose(), Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, received);
        assertNull(client.filePathCallback);
        assertNull(client.cameraImageUri);

        Intent chooser = choose();
        // Read before the result arrives, because handling the result clears it.
        Uri camera = client.cameraImageUri;
        // RESULT_OK with no data means a photo was taken, so the page is expected to get the
        // pending camera Uri.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{camera}, received);

        shadowOf(activity).receiveResult(choose(), Activity.RESULT_CANCELED, null);
        // Cancelling answers with an empty array, not null, and drops the pending camera Uri.
        assertArrayEquals(new Uri[0], received);
        assertNull(client.cameraImageUri);
    }

    @Test
    public void eventSourceHandlerLeavesChooserAlone() {
        // A handler built on an EventSource is expected to start no activity, even for a true
        // result.
        new FileChooserResultHandler(new EventSource()).onActivityResult(true);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
