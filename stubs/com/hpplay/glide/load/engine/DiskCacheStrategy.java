/**
 * Stand-in for the vendor image loader's DiskCacheStrategy (the real loader is not available):
 * SOURCE keeps the downloaded bytes of a URL in the app's cache folder and reads them from there
 * next time; NONE (the default) always downloads.
 */
package com.hpplay.glide.load.engine;

public enum DiskCacheStrategy {
    NONE,
    SOURCE
}
