/*
 * Drives MainActivity.onActivityResult under Robolectric for the sign-in, camera and crop request
 * codes. It checks what reaches the game, the log, the disk and the toasts. Game messages are read
 * back from the Unity log tag through ExpansionTest.unityMessages.
 */
package com.brivavan.nekostory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.brivavan.nekostory.tw.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityResultTest {
    @Test
    public void googleSignInResultSendsTheAccountIdOrLogsTheFailure() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A successful result carrying an account with id 1098765 must produce exactly one message
        // to FairyDrive with that id.
        shadowOf(activity).callOnActivityResult(1000, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, new GoogleSignInAccount("1098765")));
        assertEquals(List.of("FairyDrive.revice_login_ggSdk: 1098765"), ExpansionTest.unityMessages());

        // A cancelled result sends nothing more, so the list stays at one entry, and it logs the
        // cancel status code under the tag neko.
        shadowOf(activity).callOnActivityResult(1000, Activity.RESULT_CANCELED, new Intent());
        assertEquals(1, ExpansionTest.unityMessages().size());
        assertTrue(ShadowLog.getLogsForTag("neko").stream()
                .anyMatch(log -> log.msg.equals("signInResult:failed code=" + GoogleSignIn.SIGN_IN_CANCELLED)));
    }

    @Test
    public void cameraAndCropResults() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shadowOf(activity).callOnActivityResult(1003, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // Idling runs the posted main-thread work. The crop launch waits behind a 1.5 s sleep on
        // another thread, so only the saved file and the prepare toast are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "temp.jpg").length() > 0);
        assertEquals(activity.getString(R.string.str_prepare_clip), ShadowToast.getTextOfLatestToast());

        // Reset so the crop checks count only toasts shown from here on.
        ShadowToast.reset();
        Bitmap cropped = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shadowOf(activity).callOnActivityResult(1002, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        shadowOf(Looper.getMainLooper()).idle();
        // A successful crop compresses and recycles the bitmap without showing any toast.
        assertTrue(cropped.isRecycled());
        assertEquals(0, ShadowToast.shownToastCount());

        // An intent with no data bitmap leads to the can't-get-image toast.
        shadowOf(activity).callOnActivityResult(1002, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.str_cant_get_image), ShadowToast.getTextOfLatestToast());
    }
}
