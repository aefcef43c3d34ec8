/*
 * Plays one video URL through an Android MediaPlayer on a SurfaceView, GLSurfaceView or
 * TextureView and reports prepared, completion and error events to an IPlayerCheckListener. Each
 * play path builds a player, registers this object for completion, error and prepared events, and
 * calls prepareAsync once a display target is attached; onPrepared then starts playback. The url
 * and listener fields are read by every path, so setVideoUrl and setPlayerListener belong before
 * any play call. Setup exceptions report code -200, MediaPlayer errors report -204, and
 * completion, errors and failures all end in release.
 */
package com.hpplay.happyplay.aw.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.hpplay.happyplay.lib.utils.App;
import com.hpplay.happyplay.lib.utils.LePlayLog;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoCheckPlayer implements  IPlayerCheckControl, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, TextureView.SurfaceTextureListener,
        SurfaceHolder.Callback,MediaPlayer.OnPreparedListener {

    private final static String TAG  = "VideoCheckPlayer";
    /**
     * Current player, overwritten by each play path and by surfaceCreated; release stops and frees
     * it but leaves the reference in place.
     */
    private MediaPlayer mMediaPlayer = null;
    private SurfaceHolder mSurfaceHolder=null;
    /**
     * Passed to setDataSource on every path and handed back as the first argument of each listener
     * callback.
     */
    private String url =null;
    private IPlayerCheckListener mPlayerListener = null ;
    private GLSurfaceView mGLSurfaceView ;
    private TextureView mTextureView;
    /**
     * Wraps the TextureView's SurfaceTexture; created in onSurfaceTextureAvailable and released
     * and cleared in onSurfaceTextureDestroyed.
     */
    private Surface mSurface;
    /**
     * The context is ignored; data sources are opened with App.sContext instead.
     */
    public VideoCheckPlayer(Context context){

    }


    @Override
    public void setVideoUrl(String url) {
        this.url = url;
    }

    @Override
    public void playBySurfaceView(SurfaceView view) {
        try{
            mSurfaceHolder  = view.getHolder();
            // When this holder's surface is created, surfaceCreated releases the player built
            // below and prepares a fresh one for the same url.
            mSurfaceHolder.addCallback(this);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDisplay(mSurfaceHolder);
            mMediaPlayer.setDataSource(App.sContext, Uri.parse(url));
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            // Returns immediately; onPrepared starts playback, or onError reports -204 if
            // preparation fails.
            mMediaPlayer.prepareAsync();

        }catch(Exception e){
            if(mPlayerListener!= null){
                mPlayerListener.onError(url,-200);
            }
            release();
        }

    }

    /**
     * Builds a new player bound to the holder delivered here, releasing any earlier one, and
     * stores it in mMediaPlayer. Playback starts from onPrepared.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Drops the player that playBySurfaceView bound to this same holder before a new one takes
        // its place.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        try{
            mSurfaceHolder  = holder;
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDisplay(holder);
            mMediaPlayer.setDataSource(App.sContext, Uri.parse(this.url));
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.prepareAsync();
        }catch(Exception e){
            // Here the player is released before the listener hears -200, the reverse of the order
            // in playBySurfaceView.
            release();
            if(mPlayerListener!= null){
                mPlayerListener.onError(url,-200);
            }
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {

    }


    /**
     * Exceptions are logged rather than thrown, so error and completion paths can call this
     * without checking the player's state first.
     */
    @Override
    public void release() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }
        }catch (Exception e){
            LePlayLog.w(TAG,e);
        }
    }

    /**
     * Every what/extra pair maps to the single code -204; returning true marks the error handled,
     * so MediaPlayer does not go on to call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LePlayLog.d(TAG, "recv MediaPlayer player error message + " + what+" extra: "+extra);
        if(mPlayerListener!= null){
            mPlayerListener.onError(url,-204);
        }
        release();
        return true;
    }

    /**
     * The player is released after reporting, so a new play call is needed to play again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
      LePlayLog.d(TAG, "MediaPlayer Completion...");
        if(mPlayerListener!= null){
            mPlayerListener.onCompletion(url);
        }
        release();
    }

    @Override
    public void playByGLSurfaceView(GLSurfaceView glSurfaceView) {
        mGLSurfaceView   = glSurfaceView;
        try{
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(this.url);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mGLSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    try {
                        // Video goes to the GLSurfaceView's holder surface through setDisplay; the
                        // renderer below draws nothing into it.
                        mMediaPlayer.setDisplay(mGLSurfaceView.getHolder());
                        mMediaPlayer.prepareAsync();

                    } catch (Exception e) {
                        LePlayLog.w(TAG,e);
                        if(mPlayerListener!= null){
                            mPlayerListener.onError(url,-200);
                        }
                        release();
                    }

                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }
            });
            // GLSurfaceView throws IllegalStateException if setRenderer is called a second time on
            // the same view, which lands in the catch below as -200; this renderer only logs.
            mGLSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
                @Override
                public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
                    Log.e(TAG,"onSurfaceCreated");
                }

                @Override
                public void onSurfaceChanged(GL10 gl10, int width, int height) {
                    Log.i(TAG,"onSurfaceChanged");
                }

                @Override
                public void onDrawFrame(GL10 gl10) {
                    Log.i(TAG,"onDrawFrame");
                }
            });

        }catch (Exception e){
            LePlayLog.w(TAG,e);
            if(mPlayerListener!= null){
                mPlayerListener.onError(url,-200);
            }
            release();
        }

    }

    @Override
    public void playByTextureView(TextureView textureView) {
        try{
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(App.sContext,Uri.parse(url));
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            this.mTextureView = textureView;
            mTextureView.setSurfaceTextureListener(this);
        }catch(Exception e){
            LePlayLog.w(TAG,e);
            if(mPlayerListener!= null){
                mPlayerListener.onError(url,-200);
            }
            release();
        }

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        try {
            // Kept in mSurface so onSurfaceTextureDestroyed can release it.
            mSurface = new Surface(surfaceTexture);
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.prepareAsync();
        }catch (Exception e){
            LePlayLog.w(TAG,e);
            if(mPlayerListener!= null){
                mPlayerListener.onError(url,-200);
            }
            release();
        }

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    /**
     * Returning true tells TextureView to release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is released before its Surface, so nothing is still rendering into the
        // Surface when it is freed.
        release();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void setPlayerListener(IPlayerCheckListener playerListener) {
           this.mPlayerListener = playerListener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            mPlayerListener.onPrepared();
            mp.start();
        } catch (Exception e) {
            LePlayLog.w(TAG, e);
            if (mPlayerListener != null) {
                mPlayerListener.onError(url,-200);
            }
            release();
        }
    }

    @Override
    public void playMirrorCheck() {

    }

}
