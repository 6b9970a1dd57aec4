package app.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import events.EventSource;

/**
 * One callback class serves two launchers. Kind 0 handles the chooser's result, and kind 1 handles
 * the camera permission answer; the owner is cast to FileChooserClient in both cases. Kind 2, built
 * on an event source, ignores results.
 */
public final class FileChooserResultHandler implements ActivityResultCallback, EventSource.Listener {
    public final int kind;
    public final Object owner;

    @Override
    public final void onActivityResult(Object obj) {
        switch (this.kind) {
            case 0:
                // Result of the file/camera chooser activity
                FileChooserClient client = (FileChooserClient) this.owner;
                ActivityResult result = (ActivityResult) obj;
                try {
                    // Only RESULT_OK counts as a completed pick. Any other value answers the WebView with
                    // an empty array, meaning nothing was chosen.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent intent = result.getData();
                        Uri pickedUri = intent == null ? null : intent.getData();
                        // A result without a data URI falls back to cameraImageUri, the file
                        // prepared for the camera in launchChooser, or to an empty array.
                        if (pickedUri != null) {
                            ValueCallback callback = client.filePathCallback;
                            if (callback != null) {
                                callback.onReceiveValue(new Uri[]{pickedUri});
                            }
                        } else {
                            ValueCallback callback = client.filePathCallback;
                            if (callback != null) {
                                callback.onReceiveValue(client.cameraImageUri == null ? new Uri[0] : new Uri[]{client.cameraImageUri});
                            }
                        }
                    } else {
                        ValueCallback callback = client.filePathCallback;
                        if (callback != null) {
                            callback.onReceiveValue(new Uri[0]);
                        }
                    }
                    return;
                } catch (Exception e) {
                    // A failure still answers the pending callback, so the page's file input is
                    // not left waiting for a value.
                    ValueCallback callback = client.filePathCallback;
                    if (callback != null) {
                        callback.onReceiveValue(new Uri[0]);
                    }
                    return;
                } finally {
                    // This runs after both returns. Clearing both fields makes each callback
                    // one-shot and keeps an old camera URI out of the next pick.
                    client.filePathCallback = null;
                    client.cameraImageUri = null;
                }
            case 1:
                // Result of the camera permission request
                FileChooserClient chooserClient = (FileChooserClient) this.owner;
                boolean granted = ((Boolean) obj).booleanValue();
                if (granted) {
                    chooserClient.launchChooser();
                    return;
                }
                // Without camera permission only the document picker is offered, and
                // cameraImageUri is not set here.
                Intent intent2 = new Intent("android.intent.action.GET_CONTENT");
                intent2.addCategory("android.intent.category.OPENABLE");
                intent2.setType("*/*");
                chooserClient.chooserLauncher.launch(Intent.createChooser(intent2, "File Chooser"), null);
                return;
        }
    }

    public FileChooserResultHandler(EventSource fragment) {
        this.kind = 2;
        this.owner = fragment;
    }

    public FileChooserResultHandler(FileChooserClient fileChooserClient, int kind) {
        this.kind = kind;
        this.owner = fileChooserClient;
    }
}
