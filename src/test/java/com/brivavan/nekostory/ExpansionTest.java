/*
 * Checks the expansion-file flow. SplashActivity and AlarmReceiver should start the download only
 * while the file is missing, and SplashActivity.unZipObb should extract the file's zip entries
 * under the app's external files directory, guarded by a version marker. Robolectric shadows play
 * the system's part, and startDownloadService registers the started service's binder so a later
 * bind succeeds.
 */
package com.brivavan.nekostory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.google.android.vending.expansion.downloader.IDownloaderClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ExpansionTest {
    private Application app;
    private File obb;
    private File files;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The file's directory is created so each test can create or write the expansion file.
        obb = new File(SplashActivity.getObbFilePath(app));
        obb.getParentFile().mkdirs();
        // Directory where unZipObb writes entries and where the assets/version marker lives.
        files = new File(Environment.getExternalStorageDirectory(), "Android/data/com.brivavan.nekostory.tw/files");
    }

    @Test
    public void splashStartsTheDownloadOnlyWithoutTheObb() throws Exception {
        // With the file present, setting up the splash starts no service and binds to none.
        assertTrue(obb.createNewFile());
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        assertTrue(obb.delete());
        // Only create runs first, so the started service is built and its binder registered before
        // start and resume bind to it.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create();
        startDownloadService(app);
        splash.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The bound client is expected to have received STATE_FAILED_UNLICENSED, which is found in
        // the Downloader log.
        assertTrue(clientReceivedUnlicensed());
    }

    /** The system's part: it makes the started download service and hands its binder to the binding. */
    static void startDownloadService(Application app) {
        // Takes the pending start request; the call fails if no service start was recorded.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ObbDownloadService.class.getName(), started.getComponent().getClassName());
        ObbDownloadService service = Robolectric.buildService(ObbDownloadService.class, started).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ObbDownloadService.class), service.onBind(started));
    }

    static boolean clientReceivedUnlicensed() {
        // Matches the exact line the downloader logs when a client receives a state, so any change
        // to that wording breaks the check.
        return ShadowLog.getLogsForTag("Downloader").stream()
                .anyMatch(log -> log.msg.equals("client receives state " + IDownloaderClient.STATE_FAILED_UNLICENSED));
    }

    @Test
    public void alarmRestartsTheDownloadOnlyWhileTheObbIsMissing() throws Exception {
        Intent alarm = new Intent(app, AlarmReceiver.class);
        // Without the expansion file, the alarm broadcast starts ObbDownloadService.
        app.sendBroadcast(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ObbDownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        assertTrue(obb.createNewFile());
        // Once the file exists, the same broadcast starts nothing.
        app.sendBroadcast(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void unZipObbExtractsEachEntryOncePerVersion() throws Exception {
        // With no expansion file, unZipObb creates no directory and sends no messages.
        SplashActivity.unZipObb(app);
        assertFalse("no expansion file, nothing happens", files.exists());
        assertTrue(unityMessages().isEmpty());

        // Builds a zip holding a directory entry, two files (one nested), and an entry whose name
        // leaves the target through ../.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("assets/"));
            zip.putNextEntry(new ZipEntry("assets/a.txt"));
            zip.write("alpha".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/sub/b.bin"));
            zip.write(new byte[] {1, 2, 3});
            zip.putNextEntry(new ZipEntry("../x"));
            zip.write(1);
        }
        SplashActivity.unZipObb(app);
        File a = new File(files, "assets/a.txt");
        assertEquals("alpha", new String(Files.readAllBytes(a.toPath()), StandardCharsets.UTF_8));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(files, "assets/sub/b.bin").toPath()));
        // ../x would resolve next to the target directory, and it must not be written.
        assertFalse("an entry outside the target is skipped", new File(files.getParentFile(), "x").exists());
        // One copy message per entry, in zip order, naming the part after the last slash. That is
        // empty for assets/, and x for the skipped entry, so the message is sent even when the
        // entry is skipped.
        assertEquals(List.of("FairyDrive.revice_msg50: copy|copying ", "FairyDrive.revice_msg50: copy|copying a.txt",
                "FairyDrive.revice_msg50: copy|copying b.bin", "FairyDrive.revice_msg50: copy|copying x"), unityMessages());

        // Changes an extracted file so that re-extraction can be told apart from a skip.
        Files.write(a.toPath(), "changed".getBytes(StandardCharsets.UTF_8));
        // A marker equal to OBB_VERSION_CODE makes unZipObb leave the files alone; a marker one
        // lower makes it extract again and restore alpha.
        writeVersionMarker(ObbConstant.OBB_VERSION_CODE);
        SplashActivity.unZipObb(app);
        assertEquals("a marker equal to the versionCode keeps the files", "changed", new String(Files.readAllBytes(a.toPath()), StandardCharsets.UTF_8));

        writeVersionMarker(ObbConstant.OBB_VERSION_CODE - 1);
        SplashActivity.unZipObb(app);
        assertEquals("an older marker extracts afresh", "alpha", new String(Files.readAllBytes(a.toPath()), StandardCharsets.UTF_8));
    }

    private void writeVersionMarker(int versionCode) throws Exception {
        // The marker is a single big-endian int that DataOutputStream writes at assets/version.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(files, "assets/version")))) {
            out.writeInt(versionCode);
        }
    }

    static List<String> unityMessages() {
        // Game messages are collected from log entries under the tag Unity; the expected lists
        // show them as object.method: text.
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
