/*
 * Declares one callback that receives first-video-frame milestones: received, rendered or stopped.
 */
package com.draletro.play.binding.video;

/**
 * 视频帧监听器
 * <p>
 * 监听视频帧接收和渲染状态
 *
 */
public interface VideoFrameListener {
    void onVideoFrameEvent(VideoFrameEvent event);

    enum VideoFrameEvent {
        FIRST_VIDEO_FRAME_RECEIVED,
        FIRST_VIDEO_FRAME_RENDERED,
        FIRST_VIDEO_FRAME_STOPPED
    }
}
