/**
 * Stand-in for the vendor common library's CodecCheck (the real library is not available): lists
 * the device's video decoders from the platform's media_codecs XML (vendor, then system, following
 * its Include entries); when no such file gives any, from MediaCodecList.
 */
package com.hpplay.common.utils.codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CodecCheck {
    private static final String TAG = "CodecCheck";
    private static final String[] XML_FILES = {"/vendor/etc/media_codecs.xml", "/system/etc/media_codecs.xml"};

    public List<CodecBean> getCodecList() {
        List<CodecBean> list = new ArrayList<>();
        for (String path : XML_FILES) {
            File f = new File(path);
            if (f.isFile()) {
                parse(f, list, 0);
                if (!list.isEmpty()) {
                    return list;
                }
            }
        }
        fromMediaCodecList(list);
        return list;
    }

    private void parse(File file, List<CodecBean> out, int depth) {
        if (depth > 4) {
            return;
        }
        try (InputStream is = new FileInputStream(file)) {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(is, null);
            boolean inDecoders = false;
            String codecName = null;
            String codecType = null;
            String codecSize = "";
            String typeName = null;
            String typeSize = "";
            for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                String tag = p.getName();
                if (ev == XmlPullParser.START_TAG) {
                    if ("Include".equals(tag)) {
                        String href = p.getAttributeValue(null, "href");
                        if (href != null) {
                            parse(new File(file.getParentFile(), href), out, depth + 1);
                        }
                    } else if ("Decoders".equals(tag)) {
                        inDecoders = true;
                    } else if (inDecoders && "MediaCodec".equals(tag)) {
                        codecName = p.getAttributeValue(null, "name");
                        codecType = p.getAttributeValue(null, "type");
                        codecSize = "";
                    } else if (codecName != null && "Type".equals(tag)) {
                        typeName = p.getAttributeValue(null, "name");
                        typeSize = "";
                    } else if (codecName != null && "Limit".equals(tag)
                            && "size".equals(p.getAttributeValue(null, "name"))) {
                        String max = p.getAttributeValue(null, "max");
                        if (max != null) {
                            if (typeName != null) {
                                typeSize = max;
                            } else {
                                codecSize = max;
                            }
                        }
                    }
                } else if (ev == XmlPullParser.END_TAG) {
                    if ("Decoders".equals(tag)) {
                        inDecoders = false;
                    } else if (codecName != null && "Type".equals(tag)) {
                        add(out, codecName, typeName, typeSize.isEmpty() ? codecSize : typeSize);
                        typeName = null;
                    } else if (codecName != null && "MediaCodec".equals(tag)) {
                        if (codecType != null) {
                            add(out, codecName, codecType, codecSize);
                        }
                        codecName = null;
                        codecType = null;
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot read " + file, e);
        }
    }

    private static void add(List<CodecBean> out, String name, String type, String size) {
        if (type == null || !type.startsWith("video/")) {
            return;
        }
        CodecBean bean = new CodecBean();
        bean.name = name;
        bean.type = type;
        bean.resolution = size;
        out.add(bean);
    }

    private static void fromMediaCodecList(List<CodecBean> out) {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (!type.startsWith("video/")) {
                        continue;
                    }
                    String size = "";
                    MediaCodecInfo.VideoCapabilities vc = info.getCapabilitiesForType(type).getVideoCapabilities();
                    if (vc != null) {
                        int w = vc.getSupportedWidths().getUpper();
                        size = w + "x" + vc.getSupportedHeightsFor(w).getUpper();
                    }
                    add(out, info.getName(), type, size);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "MediaCodecList failed", e);
        }
    }
}
