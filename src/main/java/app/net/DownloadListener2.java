package app.net;

/**
 * Listener of a file download (FileDownloader, VersionUpdateService).
 * Called on the download thread.
 */
public interface DownloadListener2 {

    /** uri: the content URI of the saved file. */
    void onDownloadSuccess(String uri);

    /** progress: percent, 0..100. */
    void onDownloading(int progress);

    void onDownloadFailed(String error);
}
