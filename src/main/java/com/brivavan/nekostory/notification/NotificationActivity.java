/*
 * Target of the promotion notification's tap: it clears every notification the app has posted,
 * opens MainActivity and finishes, so it leaves nothing on the back stack.
 */
package com.brivavan.nekostory.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivavan.nekostory.MainActivity;

public class NotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PromoteNotification.cancelNotification(this);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
