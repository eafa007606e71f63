/*
 * Calls MainActivity's game-facing methods under Robolectric: permission requests per request
 * code, text and image sharing through the chooser, and a toast raised off the main thread.
 */
package com.brivavan.nekostory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    /**
     * Permission groups expected for request codes 1001 to 1004, in that order.
     */
    private static final String[][] GROUPS = {
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
            {Manifest.permission.READ_PHONE_STATE},
            {Manifest.permission.RECORD_AUDIO},
            {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}};

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void checkPermissionRequestsOnlyWhatIsMissing() {
        for (int i = 0; i < GROUPS.length; i++) {
            // A fresh activity per code, so getLastRequestedPermission reports only that code's
            // request.
            MainActivity activity = launch();
            activity.checkPermission(1001 + i);
            PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(1001 + i, request.requestCode);
            assertArrayEquals(GROUPS[i], request.requestedPermissions);
        }
        MainActivity activity = launch();
        // Code 1005 matches no group and requests nothing. With nothing granted, both checks below
        // are false.
        activity.checkPermission(1005);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertFalse(activity.isPermissionSDGranted());
        assertFalse(activity.HasRecordPermission());

        // Granting storage and audio turns both checks true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        assertTrue(activity.isPermissionSDGranted());
        assertTrue(activity.HasRecordPermission());
        for (String[] group : GROUPS) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(group);
        }
        // Once every group is granted, no code requests anything.
        for (int code = 1001; code <= 1004; code++) {
            activity.checkPermission(code);
        }
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void sharingOpensTheChooser() {
        MainActivity activity = launch();
        activity.inviteFriends("Come and play", "Join my cafe");
        // inviteFriends starts a chooser titled with the title argument. Its inner text intent
        // carries the title as subject and msg as text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Come and play", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertEquals("Come and play", text.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Join my cafe", text.getStringExtra(Intent.EXTRA_TEXT));

        // The file is never created. Its path under the external root maps to a content URI under
        // the package's fileprovider authority, and read permission is granted.
        activity.shareImage(0, new File(Environment.getExternalStorageDirectory(), "shot.png").getPath(), "My cafe");
        Intent image = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", image.getType());
        assertEquals("My cafe", image.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = image.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.brivavan.nekostory.tw.fileprovider/external/shot.png", stream.toString());
        assertTrue((image.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void showToastFromTheGameThread() throws Exception {
        MainActivity activity = launch();
        // showToast from another thread only posts the work; the toast appears once the main
        // looper is idled.
        Thread game = new Thread(() -> activity.showToast("Saved"));
        game.start();
        game.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }
}
