/*
 * Streams a file from a URL into the shared Downloads collection through MediaStore and reports
 * progress to a listener. downloadFile enqueues an OkHttp call. On an HTTP 200 response, the
 * callback inserts a MediaStore row named from the URL's last segment, copies the body into that
 * row's output stream, and reports the content URI. If inserting or copying fails, the inserted
 * row is deleted before the failure is reported. The shared instance, and with it one
 * OkHttpClient, is reached through getInstance.
 */
package app.net;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class FileDownloader {

    /**
     * Set lazily by getInstance. The constructor is public, so other instances with their own
     * clients can still be made.
     */
    public static FileDownloader instance;

    public final OkHttpClient mHttpClient;

    public FileDownloader() {
        mHttpClient = new OkHttpClient();
    }

    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    /**
     * Reports progress, the final content URI, or a failure message through the listener; the
     * downloadDir argument is not read here.
     */
    public void downloadFile(ContentResolver contentResolver, String url, String downloadDir, DownloadListener2 listener) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        // enqueue returns at once. Both callbacks run on OkHttp's dispatcher threads, so the
        // listener is invoked off the calling thread.
        mHttpClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Transport errors such as connect failures or timeouts arrive here before
                        // any MediaStore row exists, so there is nothing to clean up.
                        listener.onDownloadFailed(e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len;
                        OutputStream os = null;
                        Uri uri = null;
                        try {
                            // Only status 200 counts as success. Any other code, including other
                            // 2xx codes such as 206, takes the failure branch with the code
                            // appended to a fixed prefix.
                            if (response.code() == HttpURLConnection.HTTP_OK) {
                                is = response.body().byteStream();
                                long total = response.body().contentLength();
                                String fileName = extractFileName(url);
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);

                                // From Android 10 (Q) on, the location is given as a relative path
                                // under Downloads. Earlier releases need an absolute path in DATA,
                                // and that file name gets a currentTimeMillis prefix, e.g.
                                // 1234567890123report.pdf, so repeated downloads of one URL get
                                // distinct names.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                                } else {
                                    String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + System.currentTimeMillis() + fileName;
                                    values.put(MediaStore.MediaColumns.DATA, path);
                                }

                                Uri downloadUri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    downloadUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
                                } else {
                                    downloadUri = MediaStore.Files.getContentUri("external");
                                }

                                // The row is created before any bytes arrive. uri lives in the
                                // outer variable so the catch block can delete the row if writing
                                // fails.
                                uri = contentResolver.insert(downloadUri, values);

                                os = contentResolver.openOutputStream(uri);
                                long sum = 0;
                                int currentProgress = 0;
                                int progress = 0;
                                while ((len = is.read(buf)) != -1) {
                                    os.write(buf, 0, len);
                                    sum += len;
                                    // Gives the percent of the declared length, truncated: with
                                    // total 10000 and sum 2048 this is 20.48, cast to 20. The
                                    // listener hears only strictly rising values, so several reads
                                    // within one percent produce a single call.
                                    currentProgress = (int) (sum * 1.0f / total * 100);
                                    if (currentProgress > progress) {
                                        progress = currentProgress;
                                        listener.onDownloading(progress);
                                    }
                                }
                                os.flush();
                                listener.onDownloadSuccess(uri.toString());
                            } else {
                                // The body is closed here because this branch never opens the
                                // stream that the finally block closes.
                                response.close();
                                listener.onDownloadFailed("错误码：" + response.code());
                            }
                        } catch (Exception e) {
                            // A download cut off midway leaves no partial file in Downloads.
                            if (uri != null) {
                                contentResolver.delete(uri, null, null);
                            }
                            listener.onDownloadFailed(e.toString());
                        } finally {
                            try {
                                if (is != null) {
                                    is.close();
                                }
                            } catch (IOException e) {
                            }
                            try {
                                if (os != null) {
                                    os.close();
                                }
                            } catch (IOException e) {
                            }
                        }
                    }
                });
    }

    private String extractFileName(String url) {
        int index = url.lastIndexOf("/");
        String fileName = url.substring(index + 1);
        return fileName;
    }
}
