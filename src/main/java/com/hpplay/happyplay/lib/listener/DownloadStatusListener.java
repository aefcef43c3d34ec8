package com.hpplay.happyplay.lib.listener;

/**
 * Progress of a file download started through ProxyHandler.
 */
public interface DownloadStatusListener {
    void onDownloadUpdate(String url, long currentSize, long totalSize);

    void onDownloadFinish(String path, String url);

    void onDownloadError();
}
