package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Stand-in for the APK expansion downloader's service interface, as a client reaches it.
 */
public interface IDownloaderService {
    /** Registers the client's Messenger, so that the service sends its state there. */
    void onClientUpdated(Messenger clientMessenger);
}
