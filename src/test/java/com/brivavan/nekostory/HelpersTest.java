/*
 * Checks two helpers. Untils' installed-package checks should flip from false to true once three
 * packages are installed in the shadow package manager, and MyLog.getLog should format a known log
 * buffer.
 */
package com.brivavan.nekostory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Test
    public void installedAppChecks() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(Untils.checkInstalledPackage("com.tencent.mm"));
        assertFalse(Untils.isWeixinAvilible(app));
        assertFalse(Untils.isWeiboInstalled(app));
        assertFalse(Untils.isQQClientAvailable(app));

        // Installs the three package names the checks look for; an unrelated name still reports
        // false.
        for (String name : new String[] {"com.tencent.mm", "com.sina.weibo", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        assertTrue(Untils.checkInstalledPackage("com.tencent.mm"));
        assertFalse(Untils.checkInstalledPackage("com.example.other"));
        assertTrue(Untils.isWeixinAvilible(app));
        assertTrue(Untils.isWeiboInstalled(app));
        assertTrue(Untils.isQQClientAvailable(app));
    }

    @Test
    public void getLogReturnsTheLastTenLinesNewestFirst() throws Exception {
        List<String> lines = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            lines.add("line " + i);
        }
        // getLog reads the file named by LOGCAT_BUFFER, so writing 12 lines there gives a known
        // buffer.
        Files.write(Paths.get(System.getenv("LOGCAT_BUFFER")), lines);
        StringBuilder expected = new StringBuilder("--------func start--------");
        for (int i = 12; i >= 3; i--) {
            expected.append("line ").append(i).append('\n');
        }
        assertEquals(expected.toString(), MyLog.getLog());
    }
}
