/*
 * Restarts the expansion download when this receiver's broadcast arrives: it asks the downloader
 * library to start ObbDownloadService if a download is still required, and hands it a pending
 * intent that reopens MainActivity.
 */
package com.brivavan.nekostory;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * The downloader's alarm: starts ObbDownloadService again while the expansion file is missing.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launchIntent = new Intent(context, MainActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            // The service starts only when a download is required; ExpansionTest shows no start
            // once the expansion file exists. A package lookup failure is printed and dropped.
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, pendingIntent, ObbDownloadService.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
