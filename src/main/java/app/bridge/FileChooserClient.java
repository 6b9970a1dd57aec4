/*
 * Handles the WebView's file picker by offering a camera capture next to a document picker.
 * onShowFileChooser stores the WebView's callback and either opens the chooser at once or first
 * asks for camera permission. Results come back through FileChooserResultHandler instances
 * registered in the constructor, which read and clear filePathCallback and cameraImageUri.
 * launchChooser prepares the camera output URI that the result handler uses when a result carries
 * no data URI.
 */
package app.bridge;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

public final class FileChooserClient extends WebChromeClient {
    public ComponentActivity activity;
    public ValueCallback<Uri[]> filePathCallback;
    public final ActivityResultLauncher<String> permissionLauncher;
    public final ActivityResultLauncher<Intent> chooserLauncher;
    public Uri cameraImageUri;

    public FileChooserClient(ComponentActivity activity) {
        this.activity = activity;
        // AndroidX requires these registrations before the activity reaches STARTED, so this
        // client must be built during activity creation.
        this.chooserLauncher = this.activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new FileChooserResultHandler(this, 0));
        this.permissionLauncher = this.activity.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new FileChooserResultHandler(this, 1));
    }

    public final void launchChooser() {
        Intent deviceIntent = new Intent("android.intent.action.GET_CONTENT");
        deviceIntent.addCategory("android.intent.category.OPENABLE");
        deviceIntent.setType("*/*");
        File imagePath = new File(this.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "MyCustomApp");
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }
        // The capture file has a fixed name, so each capture reuses the same file.
        File newFile = new File(imagePath.getPath() + File.separator + "capture.jpg");
        newFile.deleteOnExit();
        // The authority must match a FileProvider declared by the app, otherwise getUriForFile
        // throws.
        this.cameraImageUri = FileProvider.getUriForFile(this.activity, "com.webtrader.appglobaleasy.provider", newFile);

        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        // These flags grant write and read access to the content URI, so the camera app can
        // write the image through the provider.
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cameraIntent.putExtra("output", this.cameraImageUri);

        Intent chooserIntent = new Intent("android.intent.action.CHOOSER");
        chooserIntent.putExtra("android.intent.extra.INTENT", deviceIntent);
        // The chooser lists the GET_CONTENT targets and adds the camera as an extra first choice.
        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{cameraIntent});

        this.chooserLauncher.launch(chooserIntent, null);
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        this.filePathCallback = valueCallback;
        if (ContextCompat.checkSelfPermission(this.activity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            launchChooser();
        } else {
            this.permissionLauncher.launch("android.permission.CAMERA", null);
        }
        // Returning true tells the WebView that the callback will be answered, which the result
        // handler does exactly once per pick.
        return true;
    }
}
