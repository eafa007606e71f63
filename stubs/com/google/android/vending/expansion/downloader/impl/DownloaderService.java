package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the APK expansion downloader's service (no registry serves the library). When it is
 * started it runs the licence check with the subclass's key and salt; the licence server that it
 * stands in for always refuses, so its state becomes 'failed, unlicensed' and nothing is
 * downloaded. It sends its state to each client that registers.
 */
public abstract class DownloaderService extends Service {
    private static final String TAG = "Downloader";

    private int state;
    private final List<Messenger> clients = new ArrayList<Messenger>();
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
                Messenger client = msg.getData().getParcelable(DownloaderServiceMarshaller.PARAM_MESSENGER);
                clients.add(client);
                sendState(client);
            }
        }
    });

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.w(TAG, "licence check with a key of " + getPublicKey().length() + " characters and a salt of "
                + getSALT().length + " bytes: refused by the licence server, unlicensed");
        state = IDownloaderClient.STATE_FAILED_UNLICENSED;
        for (Messenger client : clients) {
            sendState(client);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    private void sendState(Messenger client) {
        try {
            client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
