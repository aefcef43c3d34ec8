/*
 * Builds a table of the device's video decoders once per instance and exposes it per codec type,
 * along with an estimated largest resolution for each. The constructor first fills mDecoderList
 * from MediaCodecList (getCodecInfo). It falls back to the CodecCheck XML list only when that pass
 * produced nothing (syncDecoder). It then splits the entries into the AVC, HEVC, VP8 and VP9 lists
 * and size arrays (analysisFeature). The order matters: syncDecoder reads mDecoderList as
 * getCodecInfo left it, and analysisFeature reads the result of both. The public getters only read
 * state built in the constructor.
 */
package com.hpplay.happyplay.aw.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.text.TextUtils;
import android.util.Range;

import com.hpplay.common.utils.codec.CodecBean;
import com.hpplay.common.utils.codec.CodecCheck;
import com.hpplay.happyplay.aw.model.DecoderBean;
import com.hpplay.happyplay.lib.utils.LePlayLog;

import java.util.ArrayList;
import java.util.List;

public class DecoderUtil {
    private final String TAG = "DecoderUtil";
    /**
     * Decoder entries read through CodecCheck; they are the fallback source of entries and, below
     * Android 5.0, the source of sizes looked up by decoder name.
     */
    private List<CodecBean> mXMLCodecList = null;

    public DecoderUtil() {
        // mXMLCodecList must be set before getCodecInfo, because on pre-5.0 systems
        // getResFromXMLInfo reads it. Field initializers such as mDecoderList run before this body
        // even though they are declared further down.
        CodecCheck check = new CodecCheck();
        mXMLCodecList = check.getCodecList();
        getCodecInfo();
        syncDecoder();
        analysisFeature();
    }

    //将系统和XML底层取的解码能干统一
    private void syncDecoder() {
        // System results take priority: if getCodecInfo added anything, the XML list is not merged
        // in at all.
        if (!mDecoderList.isEmpty()) {
            LePlayLog.i(TAG, "syncDecoder ignore 1");
            return;
        }
        if (mXMLCodecList == null || mXMLCodecList.isEmpty()) {
            LePlayLog.i(TAG, "syncDecoder ignore 2");
            return;
        }
        for (CodecBean bean : mXMLCodecList) {
            DecoderBean decoderBean = new DecoderBean();
            decoderBean.name = bean.name;
            decoderBean.type = bean.type;
            // An entry whose resolution string cannot be parsed is still added, with maxWidth and
            // maxHeight left unset.
            int res[] = getRes(bean.resolution);
            if (res != null) {
                decoderBean.maxWidth = res[0];
                decoderBean.maxHeight = res[1];
            }
            mDecoderList.add(decoderBean);
        }
    }

    //解析xml里的分辨率，考虑到各种兼容，字符串格式比较多
    private int[] getRes(String resolution) {
        if (TextUtils.isEmpty(resolution)) {
            return null;
        }
        // 2112x1080, 2112X1080, 2112*1080
        String[] sizes = null;
        try {
            if (resolution.contains("x")) {
                sizes = resolution.split("x");
            } else if (resolution.contains("X")) {
                sizes = resolution.split("X");
            } else if (resolution.contains("*")) {
                // * is a regex metacharacter, so it must be escaped for split.
                sizes = resolution.split("\\*");
            }
            if (sizes != null && sizes.length == 2) {
                int x = Integer.valueOf(sizes[0]);
                int y = Integer.valueOf(sizes[1]);
                int res[] = new int[]{
                        x,
                        y};
                return res;
            }

        } catch (Exception e) {
            // Non-numeric parts throw NumberFormatException, which is logged and turned into the
            // null result below.
            LePlayLog.w(TAG, e);
        }
        return null;
    }

    //取自己认为最大的解码分辨率.
    private void analysisFeature() {
        if (mDecoderList == null || mDecoderList.isEmpty()) {
            return;
        }
        int maxAvcCapability = 0;
        int maxHevcCapability = 0;
        int maxVp8Capability = 0;
        int maxVp9Capability = 0;
        for (DecoderBean bean : mDecoderList) {
            if (TextUtils.isEmpty(bean.name) || TextUtils.isEmpty(bean.type)) {
                continue;
            }
            if (DECODER_AVC.equals(bean.type)) {
                mAvcList.add(bean);
                if (bean.maxWidth > maxAvcCapability) {
                    maxAvcCapability = bean.maxWidth;
                    mMaxAvcRes[0] = Math.max(bean.maxWidth, 1920);
                    mMaxAvcRes[1] = Math.max(bean.maxHeight, 1080);
                }
            } else if (DECODER_HEVC.equals(bean.type)) {
                mHevcList.add(bean);
                if (bean.maxWidth > maxHevcCapability) {
                    maxHevcCapability = bean.maxWidth;
                    mMaxHevcRes[0] = Math.max(bean.maxWidth, 1920);
                    mMaxHevcRes[1] = Math.max(bean.maxHeight, 1080);
                }
            } else if (DECODER_VP8.equals(bean.type)) {
                mVP8List.add(bean);
                if (bean.maxWidth > maxVp8Capability) {
                    maxVp8Capability = bean.maxWidth;
                    mMaxVP8Res[0] = Math.max(bean.maxWidth, 1920);
                    mMaxVP8Res[1] = Math.max(bean.maxHeight, 1080);
                }
            } else if (DECODER_VP9.equals(bean.type)) {

                mVP9List.add(bean);
                if (bean.maxWidth > maxVp9Capability) {
                    maxVp9Capability = bean.maxWidth;
                    mMaxVP9Res[0] = Math.max(bean.maxWidth, 1920);
                    mMaxVP9Res[1] = Math.max(bean.maxHeight, 1080);
                }
            }

        }
    }

    //各个编码器的列表
    private List<DecoderBean> mDecoderList = new ArrayList<>();
    /**
     * Per-type subsets of mDecoderList, filled only by analysisFeature; getList hands out these
     * same list objects, so a change made by one caller is seen by every other caller.
     */
    private List<DecoderBean> mAvcList = new ArrayList<>();
    private List<DecoderBean> mHevcList = new ArrayList<>();
    private List<DecoderBean> mVP8List = new ArrayList<>();
    private List<DecoderBean> mVP9List = new ArrayList<>();
    //分别取各编码器中，认为的编码最大分辨率
    private int[] mMaxAvcRes = new int[2];
    /**
     * These arrays, with mMaxAvcRes above, hold {width, height}; getMaxResolution returns the
     * array itself rather than a copy.
     */
    private int[] mMaxHevcRes = new int[2];
    private int[] mMaxVP8Res = new int[2];
    private int[] mMaxVP9Res = new int[2];

    /**
     * MIME strings as reported by MediaCodecInfo.getSupportedTypes; every comparison with them
     * uses equals, so it is exact and case-sensitive.
     */
    public static final String DECODER_AVC = "video/avc";
    public static final String DECODER_HEVC = "video/hevc";
    public static final String DECODER_VP8 = "video/x-vnd.on2.vp8";
    public static final String DECODER_VP9 = "video/x-vnd.on2.vp9";

    //获取各编码器的列表
    public List<DecoderBean> getList(String type) {
        // An unknown or null type yields null rather than an empty list, so callers must check for
        // it.
        if (DECODER_AVC.equals(type)) {
            return mAvcList;
        } else if (DECODER_HEVC.equals(type)) {
            return mHevcList;
        } else if (DECODER_VP8.equals(type)) {
            return mVP8List;
        } else if (DECODER_VP9.equals(type)) {
            return mVP9List;
        }
        return null;
    }

    //获取某个编码器的最大分辨率
    public int[] getMaxResolution(String type) {
        // Returns {0,0} for a known type with no sized decoder, and null for an unknown type.
        if (DECODER_AVC.equals(type)) {
            return mMaxAvcRes;
        } else if (DECODER_HEVC.equals(type)) {
            return mMaxHevcRes;
        } else if (DECODER_VP8.equals(type)) {
            return mMaxVP8Res;
        } else if (DECODER_VP9.equals(type)) {
            return mMaxVP9Res;
        }
        return null;
    }

    /**
     * True when at least one entry with a non-empty name declared video/hevc; the resolution found
     * is not considered.
     */
    public boolean isSupportHevc() {
        if (mHevcList != null && !mHevcList.isEmpty()) {
            return true;
        }
        return false;
    }

    //************以下方法是从系统或XML中取的可用解码能力
    //获取所有编码器信息
    private void getCodecInfo() {
        // Nothing is read at API 16 or below, which leaves mDecoderList empty so that syncDecoder
        // uses the XML list. Only decoders are kept, with one DecoderBean per supported MIME type,
        // so a decoder listing two types gives two entries.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk <= Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        int codecCount = MediaCodecList.getCodecCount();
        LePlayLog.i(TAG, "getCodecInfo  count:" + codecCount);
        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                LePlayLog.i(TAG, "getCodecInfo " + info.getName() + " / " + info.isEncoder());
                for (String type : info.getSupportedTypes()) {
                    DecoderBean bean = new DecoderBean();
                    bean.type = type;
                    bean.name = info.getName();
                    // On API 17 to 20 every type is added, audio types included, with sizes only
                    // from the XML entry of the same decoder name. From API 21,
                    // resolveCapabilities adds the entry only when it has video capabilities.
                    if (sdk < Build.VERSION_CODES.LOLLIPOP) {
                        //5.0以下系统取不到，只能从自定义的工具中获取
                        try {
                            getResFromXMLInfo(bean);
                        } catch (Exception e) {
                            LePlayLog.w(TAG, e);
                        }
                        mDecoderList.add(bean);
                        //不解析已有的mimeType 了，不然得进css里遍历，太浪费
                        continue;
                    }
                    try {
                        resolveCapabilities(info.getCapabilitiesForType(type), bean);
                    } catch (Throwable e) {
                        LePlayLog.w(TAG, "getCodecInfo," + e);
                    }

                }
            }
        }

    }

    //适用于5.0或更高的系统
    //<li>把结论打LOG出来用于分析
    private void resolveCapabilities(MediaCodecInfo.CodecCapabilities capabilities, DecoderBean bean) {
        if (capabilities == null) {
            return;
        }

        //视频能力独立的，可能没有，甚至就拿不到
        MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
        if (videoCapabilities != null) {
            Range<Integer> widthRange = videoCapabilities.getSupportedWidths();
            Range<Integer> heightRangeFor = videoCapabilities.getSupportedHeights();
            int maxWidth = widthRange.getUpper();
            int maxHeight = heightRangeFor.getUpper();

            LePlayLog.i(TAG, "videoCapabilities size:" + maxWidth + " / " + maxHeight + " " + heightRangeFor.getLower());
            bean.maxWidth = maxWidth;
            bean.maxHeight = maxHeight;
            mDecoderList.add(bean);

            //按最大宽度取支持的高度范围，仅打LOG
            Range<Integer> heightRange = videoCapabilities.getSupportedHeightsFor(widthRange.getUpper());
            LePlayLog.i(TAG, "videoCapabilities support:" + maxWidth + " / " + heightRange.getUpper() + " " + heightRange.getLower());
        }
    }

    /**
     * Copies the size of the first XML entry with the same decoder name whose resolution parses.
     * Same-name entries with unreadable sizes are passed over, and with no match the bean's size
     * is left unchanged.
     */
    private void getResFromXMLInfo(DecoderBean bean) {
        if (mXMLCodecList == null) {
            return;
        }
        for (CodecBean codecBean : mXMLCodecList) {
            if (TextUtils.equals(bean.name, codecBean.name)) {
                int res[] = getRes(codecBean.resolution);
                if (res != null) {
                    bean.maxWidth = res[0];
                    bean.maxHeight = res[1];
                    break;
                }
            }
        }
    }


}
