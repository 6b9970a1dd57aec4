package app.bridge;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import events.EventSource;

/**
 * One callback class serves two launchers. Kind 0 handles the chooser's result, and kind 1 handles
 * the camera permission answer; the owner is cast to FileChooserClient in both cases. Kind 2, built
 * on an event source, ignores results.
 */
public final class FileChooserResultHandler implements androidx.activity.result.b_2, EventSource.Listener {
    public final int kind;
    public final Object owner;

    @Override
    public final void a(Object obj) {
        switch (this.kind) {
            case 0:
                // Result of the file/camera chooser activity
                FileChooserClient client = (FileChooserClient) this.owner;
                androidx.activity.result.a_2 result = (androidx.activity.result.a_2) obj;
                try {
                    // Only -1 counts as a completed pick. Any other value answers the WebView with
                    // an empty array, meaning nothing was chosen.
                    if (result.b == -1) {
                        Intent intent = result.c;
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
                chooserClient.chooserLauncher.a(Intent.createChooser(intent2, "File Chooser"), null);
                return;
        }
    }

    public FileChooserResultHandler(EventSource fragment) {
        this.kind = 2;
        this.owner = fragment;
    }

    public FileChooserResultHandler(FileChooserClient fileChooserClient, int i) {
        this.kind = i;
        this.owner = fileChooserClient;
    }
}
