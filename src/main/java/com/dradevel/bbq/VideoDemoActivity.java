/*
 * actionStart packs the URL and title into intent extras under the same keys onCreate reads back.
 * onCreate then shows the title and plays the parsed URL in a VideoView, with the platform
 * MediaController giving play, pause and seek controls.
 */
package com.dradevel.bbq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Plays a demo video from its URL, with its title above it.
 */
public class VideoDemoActivity extends Activity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    public static void actionStart(Context context, String url, String title) {
        Intent intent = new Intent(context, VideoDemoActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_demo);
        ((TextView) findViewById(R.id.video_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(EXTRA_URL)));
        // start() is called right after setVideoURI; VideoView begins playing once the stream has
        // been prepared.
        videoView.start();
    }
}
