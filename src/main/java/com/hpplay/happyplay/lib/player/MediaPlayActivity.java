package com.hpplay.happyplay.lib.player;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.hpplay.glide.Glide;
import com.hpplay.happyplay.lib.manager.LelinkHelper;
import com.hpplay.happyplay.lib.utils.App;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.lib.utils.LePlayLog;
import com.hpplay.happyplay.lib.utils.VHelper;
import com.hpplay.sdk.sink.api.CastInfo;

/**
 * Plays a cast that the receiver leaves to the app: a picture (mimeType 103) in an image view,
 * music and video in a video view. A new cast replaces the current one (one with an empty url is
 * ignored, but as the first cast its stop closes the screen); a stop of the current one closes
 * the screen, and a video that ends asks the receiver to stop it. Casts go to a new screen as
 * soon as this one is finishing.
 */
public class MediaPlayActivity extends Activity implements ICastListener {
    private static final String TAG = "MediaPlayActivity";
    private static final int MIME_PICTURE = 103;
    private FrameLayout mRootView;
    private VideoView mVideoView;
    private ImageView mImageView;
    private String mKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = VHelper.createRootFrameLayout(this);
        mRootView.setBackgroundColor(LeColor.BLACK);
        setContentView(mRootView);
        // The start is done: casts from now on come here instead of the cache.
        App.isStartingActivity = false;
        LelinkHelper.getInstance().setCastListener(this);
        play(getIntent().getIntExtra("mimeType", 0), getIntent().getStringExtra("url"),
                getIntent().getStringExtra("key"), getIntent().getIntExtra("startPosition", 0));
        // Casts that came in while this screen was starting: the last one wins.
        for (CastInfo info : LelinkHelper.getInstance().readCacheCastInfos()) {
            LelinkHelper.getInstance().removeCastInfo(info);
            onCast(info);
        }
    }

    private void play(int mimeType, String url, String key, int startPosition) {
        LePlayLog.i(TAG, "play mimeType: " + mimeType + " -- url: " + url);
        if (TextUtils.isEmpty(url)) {
            if (mKey == null) {
                // Nothing plays yet: this cast's stop closes the screen.
                mKey = key;
            }
            return;
        }
        mKey = key;
        mRootView.removeAllViews();
        if (mimeType == MIME_PICTURE) {
            mImageView = new ImageView(this);
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mRootView.addView(mImageView, VHelper.createFrameParams());
            Glide.with(this).load(url).into(mImageView);
        } else {
            mVideoView = new VideoView(this);
            FrameLayout.LayoutParams params = VHelper.createFrameParams();
            mRootView.addView(mVideoView, params);
            mVideoView.setVideoURI(Uri.parse(url));
            mVideoView.setOnCompletionListener(mp -> LelinkHelper.getInstance().setStopPlayer());
            if (startPosition > 0) {
                mVideoView.seekTo(startPosition);
            }
            mVideoView.start();
        }
    }

    @Override
    public void onCast(CastInfo info) {
        runOnUiThread(() -> play(info.mimeType, info.url, info.key, (int) info.startPosition));
    }

    @Override
    public void onStopCast(String key) {
        if (TextUtils.equals(key, mKey)) {
            runOnUiThread(this::finish);
        }
    }

    @Override
    public void onSizeChanged(CastInfo info) {
    }

    @Override
    public void finish() {
        LelinkHelper.getInstance().setCastListener(null);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }
}
