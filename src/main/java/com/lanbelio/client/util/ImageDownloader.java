/*
 * Each download call runs on a new thread. It creates the folder if needed, streams the URL into
 * the file, deletes the partial file on any failure, and posts one listener callback through
 * handler. The listener is called without a null check, so it must be non-null.
 */
package com.lanbelio.client.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads an image into the album folder (Pictures/<ALBUM>/<saveName>.jpg) off the UI thread,
 * announces it to the media scanner and reports on the UI thread.
 */
public class ImageDownloader {
    public static final String ALBUM = "lanbelio";
    private final Context context;
    private final String saveName;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread posts
     * them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnImageSavedListener {
        /**
         * packageSavePath: the saved file's path; androidSavePath: its uri for the system gallery.
         */
        void OnImageSavedSuccess(String packageSavePath, String androidSavePath);

        void OnImageSavedFailed();
    }

    public ImageDownloader(Context context, String saveName) {
        // Keeps the application context, so the background thread does not hold an Activity.
        this.context = context.getApplicationContext();
        this.saveName = saveName;
    }

    public void download(final String url, final OnImageSavedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                try {
                    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM);
                    // When mkdirs fails, the exception sends control to the catch, which reports
                    // failure.
                    if (!dir.exists() && !dir.mkdirs()) throw new IllegalStateException("no album folder " + dir);
                    // An existing image with the same saveName is overwritten.
                    file = new File(dir, saveName + ".jpg");
                    // The IM's image urls may be http(s) or file: only an HTTP answer has a status to check.
                    URLConnection conn = new URL(url).openConnection();
                    // Any status other than 200 fails before the output file is opened.
                    if (conn instanceof HttpURLConnection && ((HttpURLConnection) conn).getResponseCode() != HttpURLConnection.HTTP_OK) throw new IllegalStateException("HTTP " + ((HttpURLConnection) conn).getResponseCode());
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                    } finally {
                        // disconnect runs in finally, so the connection is released whether or not
                        // the copy succeeded.
                        if (conn instanceof HttpURLConnection) ((HttpURLConnection) conn).disconnect();
                    }
                    final Uri uri = Uri.fromFile(file);
                    // Asks the media scanner to index the new file; the same uri's string is
                    // reported as androidSavePath.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    final String path = file.getAbsolutePath();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.OnImageSavedSuccess(path, uri.toString());
                        }
                    });
                } catch (Exception e) {
                    // Removes a partly written file; file is still null when the folder step
                    // failed, and then nothing is deleted.
                    if (file != null) file.delete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.OnImageSavedFailed();
                        }
                    });
                }
            }
        }).start();
    }
}
