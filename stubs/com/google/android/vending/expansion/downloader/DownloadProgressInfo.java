package com.google.android.vending.expansion.downloader;

import java.io.Serializable;

/**
 * Stand-in for the APK expansion downloader's progress: bytes done of the total.
 */
public class DownloadProgressInfo implements Serializable {
    public long mOverallTotal;
    public long mOverallProgress;

    public DownloadProgressInfo(long overallTotal, long overallProgress) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
    }
}
