/*
 * Holds process-wide engine settings and hooks in static fields: log and event sinks, the app's
 * decode callback, picture ratios, render type, rotation, target surface, foreground flag and app
 * context. Any component reads the current values through static getters, so a setting takes
 * effect for whatever reads it next. Hook calls copy the field into a local first, which keeps a
 * concurrent reset to null from failing between the check and the call. logWrite sends messages to
 * Log.d when no writer is set, and clear resets only the decode-related state and the picture
 * ratios.
 */
package io.welvilio;

import android.content.Context;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;

public class VRtcContext {
    private static final String TAG = "VRtcContext";
    /**
     * 渲染类型
     * 1 使用EGL上下文共享方式渲染
     * 2 直接Surface 方式渲染
     */
    public static final int RENDER_TYPE_EGL_SHARE = 1;
    /**
     * Only these two render types are defined; setRenderType stores any int without checking it.
     */
    public static final int RENDER_SURFACE = 2;
    /**
     * Values 2 to 7 match android.util.Log priorities; SERVER and WATER extend past them and only
     * mean something to a custom LoggerWriter.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;
    public static final int SERVER = 8;
    public static final int WATER = 9;

    /**
     * 记录RTC中关键事件
     *
     */
    public enum VRTCEngineEvent {
        //RTC收到第一帧
        EVENT_RECEIVE_FIRST_FRAME("RTC收到第一帧"),
        //RTC创建解码器
        EVENT_CODEC_CREATE("RTC创建解码器"),
        // RTC收到帧
        EVENT_RECEIVE_FRAME("RTC收到帧"),
        // RTC收到操控延迟数据
        EVENT_RECEIVE_VIDEO_OP_DELAY("RTC收到操控延迟数据"),
        //RTC渲染第一帧
        EVENT_RENDER_FIRST_FRAME("RTC渲染第一帧"),
        //D_RTC渲染真
        EVENT_RENDER_D_FRAME("D_RTC渲染真"),
        //Decoder blocked
        EVENT_DECODER_BLOCK("Decoder blocked");


        /**
         * Readable label for reports; the events' meaning lies with whoever handles eventReport.
         */
        private final String description;

        VRTCEngineEvent(String description) {
            this.description = description;
        }

        public String description() {
            return description;
        }
    }

    /**
     * Null until setContext is called.
     */
    private static Context sAppContext;

    private static boolean sDisableDecode;    // 关闭解码
    private static OnVideoCodecCallBack sOnVideoCodecCallBack;
    private static float sContrastRatio = 1.0f;  //    对比度
    /**
     * Starts at 0.0f, while contrast and saturation start at 1.0f; clear restores the same three
     * values.
     */
    private static float sBrightnessRatio;  //   亮度
    private static float sSaturationRatio = 1.0f;      //   饱和度

    /**
     * Default is EGL sharing until setRenderType changes it.
     */
    private static int sRenderType = RENDER_TYPE_EGL_SHARE;
    private static int sRotateDegree;
    private static boolean sDumpVideo;

    // 是否前后台
    private static volatile boolean sForeground;
    private static EventReporter sEventReporter;
    private static LoggerWriter sLoggerWriter;

    /**
     * Keeps the holder itself; getTargetSurface asks it for its current Surface on each call.
     */
    private static SurfaceHolder  sTargetSurface;

    /**
     * 设置视频解码回调
     * @param l
     */
    public static void setVideoDecodeListener(OnVideoCodecCallBack l) {
        logWrite(TAG, io.welvilio.VRtcContext.SERVER, "setVideoDecodeListener");
        // Passing null removes the callback, after which decode events are dropped.
        sOnVideoCodecCallBack = l;
    }

    public static boolean isDisableDecode() {
        return sDisableDecode;
    }

    /**
     * Disables decoding.
     *
     * @param disable
     */
    public static void setDisableDecode(boolean disable) {
        logWrite(TAG, io.welvilio.VRtcContext.SERVER, "setDisableDecode" + disable);
        sDisableDecode = disable;
    }

    public static void postDecodeInitEvent(int width, int height, VideoCodecMimeType type) {
        // Copied into a local so the null check and the call use the same callback even if another
        // thread replaces it.
        OnVideoCodecCallBack callBack = sOnVideoCodecCallBack;
        if (callBack != null) {
            callBack.decodeInit(width, height, type);
        }
    }

    /**
     * Returns null when no callback is set, so callers must treat null as "no result" rather than
     * a status.
     */
    public static VideoCodecStatus postDecodeFrameEvent(ByteBuffer data, int width, int height, int timestamp) {
        VideoCodecStatus status = null;
        OnVideoCodecCallBack callBack = sOnVideoCodecCallBack;
        if (callBack != null) {
            status = callBack.decodeFrame(data, width, height, timestamp);
        }
        return status;
    }




    /**
     * 获取dRTC引擎对应的码流对比度
     *
     * @return 对比度数值
     */
    public static float getContrastRatio() {
        return sContrastRatio;
    }

    /**
     *
     * 设置dRTC引擎对应的码流对比度
     *
     * @param mContrastRatio 对比度数值
     */
    public static void setContrastRatio(float mContrastRatio) {
        logWrite(TAG, io.welvilio.VRtcContext.WATER, "setContrastRatio" + mContrastRatio);
        VRtcContext.sContrastRatio = mContrastRatio;
    }

    /**
     * 获取dRTC引擎对应的码流亮度
     * @return
     */
    public static float getBrightnessRatio() {
        return sBrightnessRatio;
    }

    /**
     *
     * 设置dRTC引擎对应的码流亮度
     *
     * @param mBrightnessRatio 亮度值
     */
    public static void setBrightnessRatio(float mBrightnessRatio) {
        logWrite(TAG, io.welvilio.VRtcContext.WATER, "setBrightnessRatio" + mBrightnessRatio);
        VRtcContext.sBrightnessRatio = mBrightnessRatio;
    }

    /**
     * 获取dRTC引擎对应的码流饱和度
     * @return
     */
    public static float getSaturationRatio() {
        return sSaturationRatio;
    }

    /**
     *
     * 设置dRTC引擎对应的码流饱和度
     *
     * @param sSaturationRatio 饱和度
     */
    public static void setSaturationRatio(float sSaturationRatio) {
        logWrite(TAG, io.welvilio.VRtcContext.WATER, "setSaturationRatio" + sSaturationRatio);
        VRtcContext.sSaturationRatio = sSaturationRatio;
    }

    /** 设置渲染方式
     * @param renderType
     *          1 使用EGL上下文共享方式渲染
     *          2 直接Surface 方式渲染
     */
    public static void setRenderType(int renderType) {
        // No validation: values other than 1 and 2 are stored and returned unchanged.
        sRenderType = renderType;
    }

    public static int getRenderType() {
        return sRenderType;
    }

    public static void setEventReporter(EventReporter mEventReporter) {
        sEventReporter = mEventReporter;
    }

    public interface EventReporter {
        void report(VRTCEngineEvent event, Object user);
    }

    public interface LoggerWriter {
        void write(String tag, int priority, String msg);
    }

    public static void setLoggerWriter(LoggerWriter loggerWriter) {
        sLoggerWriter = loggerWriter;
    }

    /**
     * 设置渲染图内容需要旋转的角度
     * @param rotateDegree
     */
    public static void setRotateDegree(int rotateDegree) {
        VRtcContext.sRotateDegree = rotateDegree;
    }

    public static int getRotateDegree() {
        return sRotateDegree;
    }

    public static void setTargetSurface(SurfaceHolder targetSurface) {
        VRtcContext.sTargetSurface = targetSurface;
    }

    public static Surface getTargetSurface() {
      // The Surface is fetched from the holder at call time, so it reflects the holder's current
      // surface.
      return sTargetSurface.getSurface();
    }

    public static void setForeground(boolean foreground) {
        sForeground = foreground;
    }

    public static boolean isForeground() {
        return sForeground;
    }

    public static void setContext(Context context) {
        // Stores the application context so an Activity passed in is not retained by this static
        // field.
        sAppContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sAppContext;
    }

    /**
     * 设置是否开启转存视频内容
     * @param dumpVideo 是否转存视频
     */
    public static void setDumpVideo(boolean dumpVideo) {
        VRtcContext.sDumpVideo = dumpVideo;
    }

    /**
     * 获取是否开启转存视频内容
     */
    public static boolean getDumpVideo() {
        return VRtcContext.sDumpVideo;
    }

    /**
     * dRTC引擎生命周期事件回调
     * @param event 事件名称
     * @param message 事件内容
     */
    public static void eventReport(VRTCEngineEvent event, Object message) {
        // Copied into a local for the same reason as the decode callback; events are silently
        // dropped when no reporter is set.
        EventReporter reporter = sEventReporter;
        if (reporter != null) {
            reporter.report(event, message);
        }
    }

    /**
     * 打印日志
     *
     * 默认使用android原生日志
     *
     * @param tag 日志tag
     * @param priority 日志级别
     * @param msg 日志内容
     */
    public static void logWrite(String tag, int priority, String msg) {
        // Without a writer, every message goes to Log.d whatever its priority, so ERROR and WATER
        // entries appear at debug level.
        LoggerWriter writer = sLoggerWriter;
        if (writer != null) {
            writer.write(tag, priority, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    /**
     * Leaves the render type, rotation, dump flag, foreground flag, context, event reporter and
     * log writer as they were.
     */
    public static void clear(){
        logWrite(TAG, SERVER, "clear");
        // 清理Context 中缓存的对象
        sDisableDecode = false;
        sOnVideoCodecCallBack = null;
        sTargetSurface = null;
        sContrastRatio = 1.0f;
        sBrightnessRatio = 0.0f;
        sSaturationRatio = 1.0f;
    }



    /**
     * 用于在收到流之后 创建 解码器 时的回调
     *
     * 需要应用层自行处理解码逻辑，并用 VideoCodecStatus 告知SDK 是否解码成功
     */
    public interface OnVideoCodecCallBack {
        /**
         * 当收到流创建解码器
         *
         * @param width 视频宽
         * @param height 视频高
         * @param mimeType 视频格式：H264、H265
         */
        void decodeInit(int width, int height, VideoCodecMimeType mimeType);

        /**
         *收到帧送解码会触发这个回调
         * @param byteBuffer 数据
         * @param width 长
         * @param height 宽
         * @param timestamp 时间戳
         *
         * @return 返回解码状态
         */
        VideoCodecStatus decodeFrame(ByteBuffer byteBuffer, int width, int height, int timestamp);

    }


}
