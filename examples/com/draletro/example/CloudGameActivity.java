package com.draletro.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.draletro.core.api.APIFactory;
import com.draletro.core.api.ILightPlay;
import com.draletro.play.api.LightPlayView;

/**
 * Example: an activity that embeds the cloud-game library. A LightPlayView in its layout; init
 * with the app's keys and its listeners; prepare the game, start play once it is prepared; the
 * activity's lifecycle goes to the library, and release ends the game when the activity goes.
 * The listeners log what they hear under TAG.
 */
public class CloudGameActivity extends Activity {
    public static final String TAG = "CloudGameExample";
    /** The app's keys: an entry of the library's built-in client config. */
    static final String APP_ID = "partner_a";
    static final String ACCESS_KEY = "<ACCESS_KEY_01>";
    static final String BIZ_ID = "lightplay_sdk_tv";
    static final String GAME_ID = "1001";

    private ILightPlay play;
    private LightPlayView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        view = new LightPlayView(this);
        layout.addView(view);
        setContentView(layout);

        play = APIFactory.createILightPlay();
        play.init(this, APP_ID, ACCESS_KEY, BIZ_ID, "", "player-1", false);
        Log.i(TAG, "init, library " + play.getVersion());
        play.setOnStatusListener((status, value1, value2, value3, msg) -> Log.i(TAG, "status " + status + " " + msg));
        play.setOnErrorListener((errCode, value, msg) -> Log.i(TAG, "error " + errCode + "/" + value + " " + msg));
        play.setOnPreparedListener(() -> {
            Log.i(TAG, "prepared, start play");
            play.startPlay(view, this);
        });
        play.setOnReleasedListener((errCode, value, isError, msg) -> Log.i(TAG, "released " + errCode + "/" + value + " " + msg));
        play.prepare(GAME_ID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        play.onResume();
    }

    @Override
    protected void onStop() {
        play.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        play.release();
        super.onDestroy();
    }
}
