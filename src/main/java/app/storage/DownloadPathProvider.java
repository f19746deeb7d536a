package app.storage;

import android.os.Environment;

/**
 * Where downloads are saved: the public Downloads directory.
 */
public class DownloadPathProvider {

    public static String getPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    }
}
