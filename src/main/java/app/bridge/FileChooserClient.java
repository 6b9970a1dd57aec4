package app.bridge;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import compat.Permissions;
import contracts.PermissionContract;
import contracts.StartForResultContract;

/**
 * Routes WebView file-input requests through a chooser that offers both documents and a camera
 * capture. Camera permission is asked for first.
 */
public final class FileChooserClient extends WebChromeClient {
    public ComponentActivity activity;
    public ValueCallback<Uri[]> filePathCallback;
    public final androidx.activity.result.c_2<String> permissionLauncher;
    public final androidx.activity.result.c_2<Intent> chooserLauncher;
    public Uri cameraImageUri;

    public FileChooserClient(ComponentActivity activity2) {
        this.activity = activity2;
        // Kinds 0 and 1 tie these results to the matching branches of FileChooserResultHandler.
        this.chooserLauncher = this.activity.l(new StartForResultContract(), new FileChooserResultHandler(this, 0));
        this.permissionLauncher = this.activity.l(new PermissionContract(), new FileChooserResultHandler(this, 1));
    }

    public final void launchChooser() {
        Intent deviceIntent = new Intent("android.intent.action.GET_CONTENT");
        deviceIntent.addCategory("android.intent.category.OPENABLE");
        deviceIntent.setType("*/*");
        ComponentActivity context = this.activity;
        File imagePath = new File(this.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "MyCustomApp");
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }
        // The name is fixed, so each capture overwrites the previous one in the same folder.
        File newFile = new File(imagePath.getPath() + File.separator + "capture.jpg");
        newFile.deleteOnExit();
        // Stored before launching, so the result handler can use it when the returned Intent
        // carries no data.
        this.cameraImageUri = FileProvider.a(context, "com.webtrader.appglobaleasy.provider").b(newFile);

        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        // Flags 2 and 1 grant write and read access to the content URI, so the camera app can
        // write the image through the provider.
        cameraIntent.addFlags(2);
        cameraIntent.addFlags(1);
        cameraIntent.putExtra("output", this.cameraImageUri);

        Intent chooserIntent = new Intent("android.intent.action.CHOOSER");
        chooserIntent.putExtra("android.intent.extra.INTENT", deviceIntent);
        // The camera intent appears alongside the document picker rather than replacing it.
        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{cameraIntent});

        this.chooserLauncher.a(chooserIntent, null);
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        // Kept before any launch; the result handler answers it and then clears it.
        this.filePathCallback = valueCallback;
        if (Permissions.checkSelfPermission(this.activity, "android.permission.CAMERA") == 0) {
            launchChooser();
        } else {
            this.permissionLauncher.a("android.permission.CAMERA", null);
        }
        // true tells WebView that this client will deliver the result through valueCallback.
        return true;
    }
}
