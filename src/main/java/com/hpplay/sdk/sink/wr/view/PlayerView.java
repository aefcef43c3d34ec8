/*
 * Hosts the video surface for a desktop stream and wires it to a mirror player.
 * chooseDesktopSurfaceView sets the stream type, rebuilds the child views through
 * createSurfaceView and attaches mSurfaceListener. When that adapter reports its surface created,
 * openVideo loads the player lazily, binds its listeners and surface, and starts the stream. Size
 * changes from the player flow back into setDisplay, which scales and centres the views, except on
 * the ALiYun desktop path. A destroyed surface or a player error ends in stop, which releases the
 * player and clears mPlayInfo, so later openVideo calls on this instance report an error instead
 * of starting.
 */
package com.hpplay.sdk.sink.wr.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.hpplay.component.modulelinker.api.ModuleLinker;
import com.hpplay.sdk.sink.business.player.surface.AbsSurfaceView;
import com.hpplay.sdk.sink.business.player.surface.ISurfaceListener;
import com.hpplay.sdk.sink.business.player.surface.ISurfaceView;
import com.hpplay.sdk.sink.business.player.surface.LBSurfaceView;
import com.hpplay.sdk.sink.business.player.surface.LBTextureView;
import com.hpplay.sdk.sink.common.datareport.WrSinkDataReport;
import com.hpplay.sdk.sink.common.desktop.DesktopView;
import com.hpplay.sdk.sink.common.player.IMirrorPlayer;
import com.hpplay.sdk.sink.common.player.PlayInfo;
import com.hpplay.sdk.sink.common.player.PlayerUtil;
import com.hpplay.sdk.sink.common.util.Utils;
import com.hpplay.sdk.sink.store.Preference;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

public class PlayerView extends RelativeLayout {
    private static final String TAG = "WR-PlayerView";

    /**
     * The current surface adapter, replaced on each chooseDesktopSurfaceView and read by
     * openVideo, setDisplay, stop and getTargetView.
     */
    protected AbsSurfaceView mTestView;

    /**
     * Created lazily in openVideo and set back to null by stop.
     */
    private IMirrorPlayer mMirrorPlayer;
    // layout
    protected int mVideoWidth;
    protected int mVideoHeight;
    protected RelativeLayout.LayoutParams mVideoViewLayoutParams;
    // control
    protected int mSurfaceType = 0;
    protected Context mContext;
    private PlayInfo mPlayInfo;

    /**
     * Drives playback from the surface lifecycle: creation opens the video, destruction stops it.
     */
    protected ISurfaceListener mSurfaceListener = new ISurfaceListener() {
        @Override
        public void surfaceCreated(ISurfaceView surface) {
            SinkLog.i(TAG, "surfaceCreated");
            openVideo();
        }

        @Override
        public void surfaceDestroyed(ISurfaceView surface) {
            SinkLog.i(TAG, "surfaceDestroyed");
            stop();
        }
    };

    private IMirrorPlayer.OnErrorListener mErrorListener = new IMirrorPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMirrorPlayer mp, int what, int extra) {
            SinkLog.i(TAG, "onError,what: " + what + " extra: " + extra);
            // Every player error is reported with both codes and then tears playback down; the
            // listener returns false.
            WrSinkDataReport.getInstance().reportSDKError(TAG, 10020015,
                    "云桌面播放器错误回调（播放停止）what / extra : " + what + " / " + extra);
            stop();
            return false;
        }
    };

    private IMirrorPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = new IMirrorPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMirrorPlayer mp, int w, int h) {
            SinkLog.i(TAG, "onVideoSizeChanged w/h:" + w + "/" + h);
            // The size is stored even when setDisplay is skipped below, so a later public
            // setDisplay call uses it.
            mVideoWidth = w;
            mVideoHeight = h;
            //该片aliyun版本已经做好了 云桌面故不调用setDisplay
            if (isPlayingALiCloudDesktop()) {
                SinkLog.i(TAG, "onVideoSizeChanged,aliyun desktop no need setDisplay");
                return;
            }
            setDisplay();
        }
    };

    public PlayerView(Context context, PlayInfo playInfo) {
        super(context);
        SinkLog.i(TAG, "PlayerView playInfo: " + playInfo + ", mMirrorPlayer:" + mMirrorPlayer);
        mContext = context;
        mPlayInfo = playInfo;
        // Writes provider -2 on every construction; isPlayingALiCloudDesktop and getTargetView
        // take their desktop branches only when the provider reads 0.
        Utils.setCurrentDesktopServerProvider(-2);
    }


    private void setMirrorPlayer(PlayInfo playInfo) {
        // When initPlayer returns null, the setPlayInfo call throws and lands in the catch, so an
        // unsupported stream type is reported as a creation failure and openVideo then finds
        // mMirrorPlayer null.
        if (mMirrorPlayer == null) {
            SinkLog.i(TAG, "setMirrorPlayer");
            try {
                mMirrorPlayer = initPlayer(mContext.getApplicationContext(), playInfo);
                mMirrorPlayer.setPlayInfo(playInfo);
            } catch (Exception e) {
                SinkLog.w(TAG, e);
                WrSinkDataReport.getInstance().reportSDKError(TAG, 10020011, "云桌面播放器创建失败");
            }
        }
    }

    public void setDisplay() {
        SinkLog.i(TAG, "setDisplay");
        setDisplay(mVideoWidth, mVideoHeight);
    }

    protected void setDisplay(int w, int h) {
        SinkLog.i(TAG, "setDisplay w/h: " + w + "/" + h);
        // Returns early only when both sizes are non-positive; a single valid dimension still goes
        // on to conversion.
        if (w <= 0 && h <= 0) {
            SinkLog.w(TAG, "setDisplay,value is invalid");
            return;
        }

        // For an LBSurfaceView whose isDecoderGLSurface is true, the raw w and h go to
        // setGLRenderSize and the layout params and view positions are left untouched.
        if (mTestView != null && mTestView instanceof LBSurfaceView && ((LBSurfaceView) mTestView).isDecoderGLSurface()) {
            ((LBSurfaceView) mTestView).setGLRenderSize(w, h);
            SinkLog.w(TAG, "setDisplay ignore, set lebo GLSurface");
            return;
        }

        // The video size is mapped to an on-screen size for this play info; a null or short result
        // leaves everything unchanged.
        int[] wh = Utils.convertVideoSize(mContext, w, h, mPlayInfo);
        if (wh == null || wh.length < 2) {
            return;
        }
        w = wh[0];
        h = wh[1];
        SinkLog.i(TAG, "setDisplay to w/h: " + w + "/" + h);

        // The shared params are resized before the mTestView check, so they hold the new size even
        // when no adapter exists yet.
        mVideoViewLayoutParams.width = w;
        mVideoViewLayoutParams.height = h;

        if (mTestView == null) {
            SinkLog.i(TAG, "setDisplay ignore");
            return;
        }

        View[] glSurfaceViews = mTestView.getView();
        if (glSurfaceViews == null) {
            SinkLog.i(TAG, "setDisplay ignore 4");
            return;
        }

        int[] sceenWH = Utils.getScreenWH(mContext);
        int width = sceenWH[0];
        int height = sceenWH[1];

        // Example: on a 1920x1080 screen with a converted 1440x1080 view, X is (1920-1440)/2 = 240
        // and Y is (1080-1080)/2 = 0.
        for (int i = 0; i < mTestView.getView().length; i++) {
            // center the view on the screen
            glSurfaceViews[i].setX((width - w) / 2);
            // A view taller than the screen is pinned to the top, so the excess falls off the
            // bottom edge; with a 1920x1200 view on that screen, X is 0 and Y is 0.
            if (height < h) {
                //多余区域剪裁
                glSurfaceViews[i].setY(0);
            } else {
                glSurfaceViews[i].setY((height - h) / 2);
            }
        }

        // Size is applied through the adapter after positioning, and invalidate requests a redraw
        // of this layout.
        mTestView.setLayoutParameter(mVideoViewLayoutParams);
        invalidate();
    }

    private boolean isPlayingALiCloudDesktop() {
        // Only stream type 106 with provider 0 qualifies; type 105 also gets a desktop player in
        // initPlayer but never the ALiYunSurfaceView.
        if (mPlayInfo != null && mPlayInfo.streamType == 106
                && Utils.getDesktopServerProvider() == 0) {
            SinkLog.i(TAG, "isPlayingALiCloudDesktop,true");
            return true;
        }
        return false;
    }


    protected void createSurfaceView() {
        // 根据播放信息，创建具体的 surface view
        if (isPlayingALiCloudDesktop()) {
            mTestView = new ALiYunSurfaceView(mContext, mPlayInfo);
            SinkLog.i(TAG, "createSurfaceView,ALiYunSurfaceView surface");
            return;
        }
        // 引入支持 textureview 方案，由本地设置方式控制
        int prefSurfaceType = Preference.getInstance().getInt("key_surface_type", 0);
        // A stored key_surface_type of 3 forces a texture view; 1, 2 and any other value fall
        // through to the mSurfaceType check and then to the default LBSurfaceView.
        switch (prefSurfaceType) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                mTestView = new LBTextureView(mContext, PlayerUtil.transformPlayInfo(mPlayInfo));
                SinkLog.i(TAG, "createSurfaceView api texture");
                return;
        }

        if (mSurfaceType == 3) {
            mTestView = new LBTextureView(mContext, PlayerUtil.transformPlayInfo(mPlayInfo));
            SinkLog.i(TAG, "createSurfaceView getSurfaceType texture ");
            return;
        }
        mTestView = new LBSurfaceView(mContext, PlayerUtil.transformPlayInfo(mPlayInfo));
        SinkLog.i(TAG, "createSurfaceView surface");
    }

    public void chooseDesktopSurfaceView(int streamType) {
        SinkLog.i(TAG, "initView ");

        // A null mPlayInfo, as after stop, aborts here with a report and leaves the current
        // children in place.
        if (mPlayInfo != null) {
            mPlayInfo.streamType = streamType;
        } else {
            SinkLog.w(TAG, "initView,value is invalid");
            WrSinkDataReport.getInstance().reportSDKError(TAG, 10020012,
                    "云桌面由于playinfo无效,导致SurfaceView创建失败");
            return;
        }
        // Old children are removed before the new adapter's views are added, so the layout shows
        // only one adapter's views at a time.
        removeAllViews();

        // A fresh MATCH_PARENT params object is shared by all of the adapter's views, and
        // setDisplay later resizes it in place.
        mVideoViewLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        createSurfaceView();

        // The listener is set before the views enter the hierarchy, so it is in place for any
        // creation event that follows.
        mTestView.setSurfaceListener(mSurfaceListener);
        View[] glSurfaceViews = mTestView.getView();
        for (int i = 0; i < glSurfaceViews.length; i++) {
            addView(glSurfaceViews[i], mVideoViewLayoutParams);
        }
        invalidate();
    }


    private void openVideo() {
        SinkLog.i(TAG, "openVideo mMirrorPlayer:" + mMirrorPlayer + ",mTestView:" + mTestView + ",mPlayInfo:" + mPlayInfo);
        // Both an adapter and play info are required; otherwise the report names whichever one was
        // missing.
        if (mTestView != null && mPlayInfo != null) {
            setMirrorPlayer(mPlayInfo);
            if (mMirrorPlayer == null) {
                SinkLog.w(TAG, "openVideo,mMirrorPlayer is null");
                WrSinkDataReport.getInstance().reportSDKError(TAG, 10020014,
                        "云桌面由于播放器无效导致播放失败");
                return;
            }
            // Listeners are bound before setSurface and start, so they are already in place when
            // the stream begins.
            mMirrorPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
            mMirrorPlayer.setOnErrorListener(mErrorListener);
            SinkLog.i(TAG, "openVideo,surface: " + mTestView.getSurface(3));
            // Surface type 3 is requested; ALiYunSurfaceView ignores the argument and returns the
            // controller's surface.
            mMirrorPlayer.setSurface(mTestView.getSurface(3));
            mMirrorPlayer.start(mPlayInfo.streamID);
        } else {
            SinkLog.w(TAG, "openVideo,value is invalid");
            WrSinkDataReport.getInstance().reportSDKError(TAG, 10020013,
                    "云桌面由于view或者播放信息无效导致播放失败 : " + (mTestView == null ? "mTestView == null" : "mPlayInfo == null"));
        }
    }


    public void stop() {
        // With no player, the method only logs, so when both the surface-destroyed and error paths
        // call stop, the first call releases and later calls do nothing more.
        if (mMirrorPlayer == null) {
            SinkLog.w(TAG, "stop,value is invalid");
            // 提前返回，避免崩溃
            return;
        }
        SinkLog.i(TAG, "stop ");
        // The session ID is read before mPlayInfo is cleared; without play info, an empty ID is
        // passed to the player.
        String sessionID = mPlayInfo != null ? mPlayInfo.sessionID : "";
        // Clearing mPlayInfo makes later openVideo and chooseDesktopSurfaceView calls report
        // invalid input instead of restarting.
        mPlayInfo = null;
        mMirrorPlayer.stop(sessionID);
        mMirrorPlayer = null;
        SinkLog.i(TAG, "player stoped");
        if (mTestView != null) {
            mTestView.stop();
        }
    }

    /**
     * Returns the adapter's first view, or null when there is no adapter or it has no views.
     */
    public View getTargetView() {
        if (mTestView != null) {
            if (mTestView.getView() != null && mTestView.getView().length > 0) {
                try {
                    //云桌面
                    if (Utils.getDesktopServerProvider() == 0) {
                        // With provider 0, the first view is cast to DesktopView and its inner
                        // target view returned; if the cast fails for another adapter type, the
                        // exception is logged and the first view itself is returned.
                        DesktopView streamView = (DesktopView) mTestView.getView()[0];
                        if (streamView != null) {
                            return streamView.getTargetView();
                        }
                    }
                } catch (Exception e) {
                    SinkLog.w(TAG, e);
                }
                return mTestView.getView()[0];
            }
        }
        return null;
    }


    private IMirrorPlayer getDeskTopPlayer(Context context) {
        IMirrorPlayer mMirrorPlayer = null;
        try {
            ModuleLinker.getInstance().removeObjOfMemory("75E4A584CA88EF966FC23FB19EB55CE3");
            Object object = ModuleLinker.getInstance().loadModule(
                    "75E4A584CA88EF966FC23FB19EB55CE3", context, Context.class);
            // Any exception, including a failed cast to IMirrorPlayer, is logged and leaves the
            // result null.
            mMirrorPlayer = (IMirrorPlayer) object;
        } catch (Exception e) {
            SinkLog.w(TAG, e);
        }
        return mMirrorPlayer;
    }

    private IMirrorPlayer initPlayer(Context context, PlayInfo playInfo) {
        if (playInfo == null) {
            SinkLog.w(TAG, "initPlayer,value is invalid");
            return null;
        }
        SinkLog.i(TAG, "initPlayer,playInfo.streamType: " + playInfo.streamType);
        // Only stream types 105 and 106 get a player; any other type returns null, as does null
        // play info.
        if (playInfo.streamType == 105 || playInfo.streamType == 106) {
            return getDeskTopPlayer(context);
        }
        return null;
    }

}
