/*
 * onCreate chooses the target file and starts download(), which copies the HTTP response into it
 * in 8 KB chunks on a new thread. Every view change is posted back with runOnUiThread, because
 * views may only be touched on the main thread. showProgress moves the bar and the percent text
 * together. Success ends at 100 with the saved path; any I/O failure deletes the partial file and
 * shows the failure text.
 */
package com.dradevel.bbq.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradevel.bbq.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a demo video into the app's movie folder, showing the progress and then where the
 * file was saved.
 */
public class VideoDownloadActivity extends Activity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    private ProgressBar progressBar;
    private TextView progressText;
    private TextView pathText;

    public static void actionStart(Context context, String url, String title) {
        Intent intent = new Intent(context, VideoDownloadActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_download);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        ((TextView) findViewById(R.id.download_title)).setText(title);
        progressBar = (ProgressBar) findViewById(R.id.download_progress);
        progressText = (TextView) findViewById(R.id.download_progress_text);
        pathText = (TextView) findViewById(R.id.download_path);
        // Shows 0% before the thread starts, because the loop only posts once the percent moves
        // away from 0.
        showProgress(0);

        String url = getIntent().getStringExtra(EXTRA_URL);
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // getExternalFilesDir gives null when shared storage is not available, so the internal
        // files folder is used then.
        if (dir == null) {
            dir = getFilesDir();
        }
        // The file name is the URL's last path segment; for example, .../clips/ribs.mp4 gives
        // ribs.mp4. A URL without a segment falls back to the title plus .mp4.
        String name = Uri.parse(url).getLastPathSegment();
        download(url, new File(dir, name != null ? name : title + ".mp4"));
    }

    private void download(final String url, final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Any status other than 200 becomes an IOException, so it takes the same
                    // failure path as a broken connection.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    // getContentLength is -1 when the server sends no length; percent then stays 0
                    // until the final 100.
                    long total = conn.getContentLength();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int last = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Percent of bytes read so far, worked in long; for example, 250,000
                            // of 1,000,000 gives 25.
                            final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // Posting only when the value changes keeps the main thread to about
                            // one message per percent rather than one per 8 KB chunk.
                            if (percent != last) {
                                last = percent;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showProgress(percent);
                                    }
                                });
                            }
                        }
                    }
                    // This is reached after try-with-resources has closed both streams, so the
                    // file is complete when its path is shown.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress(100);
                            pathText.setText(getString(R.string.strVideoDownloadWithSaved, file.getAbsolutePath()));
                        }
                    });
                } catch (IOException e) {
                    Log.w("VideoDownload", url + " " + e);
                    // Removes the partial or empty file left by a failed copy.
                    file.delete();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressText.setText(R.string.strVideoDownloadWithFailed);
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private void showProgress(int percent) {
        progressBar.setProgress(percent);
        progressText.setText(getString(R.string.strVideoDownloadWithProgress, percent));
    }
}
