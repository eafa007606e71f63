package com.brivavan.nekostory.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by PromoReceiver with the extras "type" and "lan"; shows that reminder. onStartCommand
 * runs on the main thread, so PromoteNotification's Handler binds to the main Looper.
 */
public class PromoService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            PromoteNotification.init(this, intent.getIntExtra("type", 0), intent.getIntExtra("lan", 0));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
