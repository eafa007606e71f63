/*
 * Creates an empty expansion file at the path SplashActivity reports, then starts whatever
 * activity the manifest's launch intent names. It checks that this activity is the one
 * MainActivity.getInstance returns and that the file is gone. After two simulated seconds it
 * starts the download service and pauses and resumes the activity, and the client must then have
 * received the 'unlicensed' state.
 */
package com.brivavan.nekostory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

/**
 * Starts the app as Android does: the manifest's launcher activity, with the system's part of
 * starting and binding the expansion download service. Run alone, it is the app's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void showLogs() {
        // Sends Robolectric's captured android.util.Log output to standard out, so the stubs' log
        // lines appear in the run.
        ShadowLog.stream = System.out;
    }

    @Test
    public void launchDeletesTheObbAndConnectsTheDownloadClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File obb = new File(SplashActivity.getObbFilePath(app));
        // The obb directory is created first; createNewFile answers false for a file that already
        // exists, which fails the assert.
        obb.getParentFile().mkdirs();
        assertTrue(obb.createNewFile());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        assertEquals(MainActivity.getInstance(), controller.get());
        assertFalse("the old expansion file is deleted", obb.exists());

        // Moves the main looper's clock two seconds ahead, running whatever was posted within that
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ExpansionTest.startDownloadService(app);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ExpansionTest.clientReceivedUnlicensed());
    }
}
