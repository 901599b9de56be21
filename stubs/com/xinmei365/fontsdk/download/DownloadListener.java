/*
 * Stand-in for the Xinmei font SDK (com.xinmei365.fontsdk, not served): the course of a font
 * download (FontCenter.downloadFont), told on the main thread.
 */
package com.xinmei365.fontsdk.download;

public interface DownloadListener {
    void canceled(DownloadInfo downloadInfo);

    void failed(DownloadInfo downloadInfo, int errorCode);

    void paused(DownloadInfo downloadInfo);

    void prepared(DownloadInfo downloadInfo);

    void processing(DownloadInfo downloadInfo);

    void successed(DownloadInfo downloadInfo);

    void waited(DownloadInfo downloadInfo);
}
