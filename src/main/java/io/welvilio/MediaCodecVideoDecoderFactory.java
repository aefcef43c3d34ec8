/*
 * Finds hardware video decoders in the platform codec list and wraps them as decoders the engine
 * can use. getSupportedCodecs probes H264 and H265 once and caches the list it builds; both create
 * methods turn a codec info's name back into a mime type and ask findCodecForType for a decoder.
 * findCodecForType skips encoders, prefers decoders accepted by the predicate and otherwise falls
 * back to the first match. The result is built on the shared EGL context or as a direct decoder.
 */
package io.welvilio;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class MediaCodecVideoDecoderFactory implements VideoDecoderFactory {
  private static final String TAG = "MediaCodecVideoDecoderFactory";
  private final EglBase.Context sharedContext;
  private final Predicate<MediaCodecInfo> codecAllowedPredicate;
  /**
   * Cache filled by getSupportedCodecs; while null or empty, every call probes the codec list
   * again.
   */
  VideoCodecInfo[] videoCodecInfoArr;

  public MediaCodecVideoDecoderFactory(
          EglBase.Context sharedContext, Predicate<MediaCodecInfo> codecAllowedPredicate) {
    this.sharedContext = sharedContext;
    this.codecAllowedPredicate = codecAllowedPredicate;
  }

  @Override
  public VideoDecoder createDecoder(VideoCodecInfo codecType) {
    VRtcContext.logWrite(TAG, VRtcContext.DEBUG, "createDecoder: " + codecType.getName());
    // The info's name must equal a mime type constant name such as H264 or H265.
    final VideoCodecMimeType type = VideoCodecMimeType.valueOf(codecType.getName());
    MediaCodecInfo info = findCodecForType(type);

    // No decoder of this type exists on the device, so the caller gets null instead of a decoder.
    if (info == null) {
      return null;
    }

    return new AndroidVideoDecoder(
        new MediaCodecWrapperFactoryImpl(),
        info.getName(),
        type,
        19,
        sharedContext);
  }

  /**
   * Uses the same lookup as createDecoder but builds a DirectVideoDecoder without the shared EGL
   * context, and does not log.
   */
  public VideoDecoder createViuDecoder(VideoCodecInfo codecType) {
    final VideoCodecMimeType type = VideoCodecMimeType.valueOf(codecType.getName());
    MediaCodecInfo info = findCodecForType(type);



    if (info == null) {
      return null;
    }

    return new DirectVideoDecoder(
            new MediaCodecWrapperFactoryImpl(),
            info.getName(),
            type);
  }

  @Override
  public VideoCodecInfo[] getSupportedCodecs() {
    if (videoCodecInfoArr != null && videoCodecInfoArr.length != 0) {
      return videoCodecInfoArr;
    } else {
      List<VideoCodecInfo> supported_codecs = new ArrayList<VideoCodecInfo>();


      // Only these two types are probed, H264 first, so H264 entries precede H265 entries.
      for (VideoCodecMimeType type : new VideoCodecMimeType[] {VideoCodecMimeType.H264, VideoCodecMimeType.H265}) {
        MediaCodecInfo codec = findCodecForType(type);
        if (codec != null) {
          String name = type.name();
          // An H264 decoder can yield two entries with the same name, high profile first. For
          // example, a decoder named "OMX.qcom.x" on API 21 gives [H264 high, H264 baseline]
          // followed by any H265 entry.
          if (type == VideoCodecMimeType.H264 && isH264HighProfileSupported(codec)) {
            supported_codecs.add(
                    new VideoCodecInfo(name, MediaCodecUtils.getCodecProperties(type, true /* highProfile */)));
          }

          supported_codecs.add(
                  new VideoCodecInfo(name, MediaCodecUtils.getCodecProperties(type, false /* highProfile */)));
        }
      }

      videoCodecInfoArr = supported_codecs.toArray(new VideoCodecInfo[supported_codecs.size()]);

      logSupportCodecs(videoCodecInfoArr);
      return videoCodecInfoArr;
    }
  }

  private MediaCodecInfo findCodecForType(VideoCodecMimeType type) {
    List<MediaCodecInfo> codecList = new ArrayList();
    // Codecs whose info cannot be read are logged and skipped rather than aborting the scan.
    for (int i = 0; i < MediaCodecList.getCodecCount(); ++i) {
      MediaCodecInfo info = null;
      try {
        info = MediaCodecList.getCodecInfoAt(i);
      } catch (IllegalArgumentException e) {
        VRtcContext.logWrite(TAG, VRtcContext.WATER, "getCodecInfoAt Exception: " + e.getMessage());
      }

      if (info == null || info.isEncoder())
        continue;

      if (isSupportedCodec(info, type)) {
        codecList.add(info);
      }
    }

    // The predicate only picks a preferred decoder; if none pass it, the first matching decoder in
    // list order is still returned.
    if (codecList.size() > 0) {
      for (MediaCodecInfo info : codecList) {
        if (isCodecPrefer(info)) {
          return info;
        }
      }

      return codecList.get(0);
    }

    return null; // No support HW for this codec.
  }

  private boolean isSupportedCodec(MediaCodecInfo info, VideoCodecMimeType type) {
    if (!MediaCodecUtils.codecSupportsType(info, type))
      return false;

    try {
      // 测试获取一下 解码器特性
      MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(type.mimeType());
    } catch (Exception e) {
      VRtcContext.logWrite(TAG, VRtcContext.WATER, "isSupportedCodec Exception: " + e.getMessage());
    }

    return true;
  }

  private boolean isCodecPrefer(MediaCodecInfo info) {
    if (codecAllowedPredicate == null) {
      return true; // allow all codecs
    }

    return codecAllowedPredicate.test(info);
  }

  /**
   * Returns true only for names with these two prefixes, at API level 21 or 23 and above
   * respectively.
   */
  private boolean isH264HighProfileSupported(MediaCodecInfo info) {
    String name = info.getName();
    // Support H.264 HP decoding on QCOM chips.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && name.startsWith("OMX.qcom.")) {
      return true;
    }

    // Support H.264 HP decoding on Exynos chips for Marshmallow or later.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && name.startsWith("OMX.Exynos.")) {
      return true;
    }

    return false;
  }

  private boolean isSupportedCodecException(MediaCodecInfo info, VideoCodecMimeType type) {
    for (String mime : info.getSupportedTypes()) {
      if (mime.equalsIgnoreCase(type.mimeType())) {
        return true;
      }
    }

    return false;
  }

  /**
   * Builds a line like "VRTC SupportCodecs: [H264,H264,H265,]", with a comma after each name, and
   * logs it at SERVER priority.
   */
  private void logSupportCodecs(VideoCodecInfo[] videoCodecInfoArr) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("VRTC SupportCodecs: [");
    for (VideoCodecInfo info : videoCodecInfoArr) {
      stringBuilder.append(info.name);
      stringBuilder.append(",");
    }

    stringBuilder.append("]");
    VRtcContext.logWrite(TAG, VRtcContext.SERVER, stringBuilder.toString());
  }
}
