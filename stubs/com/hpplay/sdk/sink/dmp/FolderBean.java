/** Stand-in for the vendor cast SDK (the real SDK is not available): a media-browser folder; mimeType 101 music, 102 video, 103 picture, 105 file. */
package com.hpplay.sdk.sink.dmp;

public class FolderBean extends BaseDMPBean {
    public int mimeType;
}
