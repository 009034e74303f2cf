package com.talnoria.apkx;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * Base of the app's expansion-file download service. Subclasses give the licence key, the salt
 * and the alarm receiver that restarts a stalled download (see APKXDownloadService).
 */
public abstract class DownloadService extends DownloaderService {
}
