/*
 * Stand-in for the Xinmei font SDK (com.xinmei365.fontsdk, not served): one font download, handed to
 * the DownloadListener. The app reads none of its members.
 */
package com.xinmei365.fontsdk.download;

public class DownloadInfo {
}
