package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for androidx's FileProvider path strategy: gives a file's content:// Uri under an
 * authority. It is no ContentProvider and serves no file.
 */
public final class FileProvider {
    private final String authority;

    private FileProvider(String authority) {
        this.authority = authority;
    }

    public static FileProvider a(Context context, String authority) {
        return new FileProvider(authority);
    }

    public Uri b(File file) {
        return new Uri.Builder().scheme("content").authority(authority).path(file.getPath()).build();
    }
}
