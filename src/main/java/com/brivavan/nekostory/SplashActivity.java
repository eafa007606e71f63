/*
 * Checks for, downloads and unpacks the app's expansion (OBB) file. On creation the activity asks
 * the expansion downloader library whether a download is needed. If one is, it creates a client
 * stub that onResume connects and onStop disconnects. Once the service connects, the activity
 * hands over its messenger, so progress and state come back through the IDownloaderClient
 * callbacks, which only print. The static helpers work separately: unZipObb finds the OBB for the
 * installed version code, drops a stale extracted copy by comparing a stored version number, and
 * streams the archive into a fixed directory through unzip.
 */
package com.brivavan.nekostory;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Messenger;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.unity3d.player.UnityPlayer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SplashActivity extends AppCompatActivity implements IDownloaderClient {
    public static SplashActivity instance;

    // 下载OBB
    private IStub mDownloaderClientStub;
    /**
     * Proxy to the download service, built in onServiceConnected from the messenger the service
     * passes in.
     */
    private IDownloaderService mRemoteService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dealObbTask("");
    }

    /**
     * Builds the path where the platform keeps the main expansion file for the installed version:
     * for package p at version code 12 it gives <external storage>/Android/obb/p/main.12.p.obb.
     * Returns null only when the package manager can't find this app's own package.
     */
    public static String getObbFilePath(Context context) {
        try {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/"
                    + context.getPackageName() + File.separator + "main."
                    + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "."
                    + context.getPackageName() + ".obb";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns silently when the path can't be built or no OBB exists there. Any exception from the
     * version read, the package lookup or extraction is printed and swallowed, so the caller gets
     * no signal of failure.
     */
    public static void unZipObb(Context context) {
        String path = getObbFilePath(context);
        System.out.println("path===99==" + path);
        if (path == null)
            return;
        System.out.println("path===00==");
        File obb = new File(path);
        System.out.println("path===88==");
        if (!obb.exists()) {
            System.out.println("path===77==");
            return;
        }
        System.out.println("path===55==");
        try {
            File file = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.brivavan.nekostory.tw/files");
            System.out.println("path===44==" + file.getAbsolutePath());

            // drop the extracted files when the stored version is missing or older than the app
            File versionFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/data/com.brivavan.nekostory.tw/files/assets/version");
            // A missing version file is treated like an outdated one: the whole extracted tree is
            // removed so it is unpacked again below.
            if (!versionFile.exists()) {
                deleteFile(file);
            } else {
                // The version is a 4-byte big-endian int as DataInputStream reads it; a shorter
                // file throws EOFException, which reaches the outer catch before anything is
                // deleted or extracted.
                DataInputStream in = new DataInputStream(new FileInputStream(versionFile));
                int versionCode;
                try {
                    versionCode = in.readInt();
                } finally {
                    in.close();
                }
                System.out.println("path===444==" + versionCode);
                int appVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                // Example: stored 11 with installed 12 deletes the tree and forces a fresh unzip;
                // stored 12 or 13 keeps it.
                if (versionCode < appVersionCode) {
                    deleteFile(file);
                }
            }
            if (!file.exists()) {
                System.out.println("path===66==");
                file.mkdirs();
                unzip(obb, file.getAbsolutePath());
            } else {
                System.out.println("path===67==");
                // listFiles returns null only when the path isn't a readable directory; an
                // existing empty directory gives an empty array and is not re-extracted.
                if (file.listFiles() == null) {
                    unzip(obb, file.getAbsolutePath());
                } else
                    System.out.println("path===68==");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a file or, depth first, a directory with all its contents, because File.delete can't
     * remove a non-empty directory. Delete results are ignored, and a missing path only prints a
     * message.
     */
    public static void deleteFile(File file) {
        if (file.exists()) { // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
                file.delete(); // 删除文件
            } else if (file.isDirectory()) { // 否则如果它是一个目录
                File files[] = file.listFiles(); // 声明目录下的所有文件 files[];
                for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                    deleteFile(files[i]); // 把每个文件用这个方法进行迭代

                }
                file.delete(); // 删除文件夹
            }
        } else {
            System.out.println("所删除的文件不存在");

        }
    }

    /**
     * Streams every entry into aimDirectFileName, creating parent directories as needed and
     * overwriting existing files. Each entry's last path segment is sent to Unity's FairyDrive
     * object before the path check, so skipped entries are announced too. An entry that resolves
     * outside the target is skipped, and getNextEntry then moves past its unread data.
     */
    public static void unzip(File zipSrcFile, String aimDirectFileName) throws IOException {
        System.out.println("path===6==" + aimDirectFileName);
        createDirectoryIfNeeded(aimDirectFileName);
        ZipEntry zipEntry;
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipSrcFile));
        while ((zipEntry = inZip.getNextEntry()) != null) {
            String szName = zipEntry.getName();
            String name = szName.substring(szName.lastIndexOf("/") + 1);
            UnityPlayer.UnitySendMessage("FairyDrive", "revice_msg50", "copy|copying " + name);
            System.out.println("path===6==" + szName);
            if (zipEntry.isDirectory()) {
                // Directory entry names end with '/', which is cut off before the path is built.
                szName = szName.substring(0, szName.length() - 1);
                File dir = new File(aimDirectFileName + File.separator + szName);
                if (!isInsideDirectory(aimDirectFileName, dir))
                    continue;
                dir.mkdirs();

                System.gc();
            } else {
                File file = new File(aimDirectFileName + File.separator + szName);
                if (!isInsideDirectory(aimDirectFileName, file))
                    continue;
                createDirectoryIfNeeded(file.getParent());
                file.createNewFile();
                FileOutputStream out = new FileOutputStream(file);
                int len;
                byte[] buffer = new byte[1024];
                // ZipInputStream.read returns -1 at the end of the current entry, not of the
                // archive, so this copies exactly one entry in 1 KB chunks.
                while ((len = inZip.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    out.flush();
                }
                out.close();
            }
        }
        inZip.close();
        System.gc();
    }

    /**
     * Same extraction as the two-argument version, except that when isDelete is true an existing
     * file is deleted before it is recreated and written.
     */
    public static void unzip(File zipSrcFile, String aimDirectFileName, boolean isDelete) throws IOException {
        System.out.println("path===6==" + aimDirectFileName);
        createDirectoryIfNeeded(aimDirectFileName);
        ZipEntry zipEntry;
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipSrcFile));
        while ((zipEntry = inZip.getNextEntry()) != null) {
            String szName = zipEntry.getName();
            String name = szName.substring(szName.lastIndexOf("/") + 1);
            UnityPlayer.UnitySendMessage("FairyDrive", "revice_msg50", "copy|copying " + name);

            System.out.println("path===6==" + szName);
            if (zipEntry.isDirectory()) {
                szName = szName.substring(0, szName.length() - 1);
                File dir = new File(aimDirectFileName + File.separator + szName);
                if (!isInsideDirectory(aimDirectFileName, dir))
                    continue;
                dir.mkdirs();

                System.gc();
            } else {
                File file = new File(aimDirectFileName + File.separator + szName);
                if (!isInsideDirectory(aimDirectFileName, file))
                    continue;
                createDirectoryIfNeeded(file.getParent());
                if (isDelete && file.exists())
                    file.delete();
                file.createNewFile();
                FileOutputStream out = new FileOutputStream(file);
                int len;
                byte[] buffer = new byte[1024];
                while ((len = inZip.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    out.flush();
                }
                out.close();
            }
        }
        inZip.close();
        System.gc();
    }

    /**
     * Compares canonical paths, so '..' segments and symbolic links are resolved first. Appending
     * the separator stops a sibling such as /a/bc from matching base /a/b; an entry ../x under
     * /a/b resolves to /a/x and is rejected.
     */
    private static boolean isInsideDirectory(String baseDirName, File target) throws IOException {
        String basePath = new File(baseDirName).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Creates the directory and any missing parents without checking the mkdirs result, and
     * returns the argument unchanged.
     */
    public static String createDirectoryIfNeeded(String dirName) {
        File dir = new File(dirName);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dirName;
    }

    /**
     * The public key is assigned before the download service is started.
     * startDownloadServiceIfRequired returns NO_DOWNLOAD_REQUIRED when the library finds nothing
     * to fetch; only in the other case is a stub created for onResume to connect.
     */
    public void dealObbTask(String obbPath) {
        // 存分发时对应渠道的内购公钥
        ObbConstant.APP_PUBLIC_KEY = "YOUR_LICENSE_PUBLIC_KEY";

        // generate a PendingIntent that will be used to launch the
        // activity if the user selects this notification
        Intent notifyIntent = new Intent(this, MainActivity.class);
        // The PendingIntent opens MainActivity from the downloader's notification; NEW_TASK lets
        // it start outside an existing task, and CLEAR_TOP removes activities above an existing
        // MainActivity.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_IMMUTABLE is required for apps targeting Android 12 or later; FLAG_UPDATE_CURRENT
        // refreshes the extras of a matching existing PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        justToastShort("开始下载");
        try {
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent,
                    ObbDownloadService.class);

            // 若不为0，表示要下载OBB
            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                // connect the service,
                mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, ObbDownloadService.class);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            justToastShort(e.toString());
        }
    }

    @Override
    public void onResume() {
        // The stub is non-null only when onCreate found a download was required, and onCreate runs
        // before the first onResume, so it is ready by then.
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.connect(this);
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.disconnect(this);
        }
        super.onStop();
    }

    @Override
    public void onServiceConnected(Messenger messenger) {
        justToastShort("已连接");
        // Without a stub there is no client messenger to hand to the service, so no proxy is
        // created.
        if (null == mDownloaderClientStub) {
            justToastShort("mDownloaderClientStub为null");
            return;
        }

        mRemoteService = DownloaderServiceMarshaller.CreateProxy(messenger);
        // Registering the client messenger is what makes the service send progress and state
        // callbacks to this activity.
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        // 下载完成时会调用
        if (newState == IDownloaderClient.STATE_COMPLETED) {
            justToastShort("下载完成");
        }
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        justToastShort("下载jindu=" + progress.mOverallProgress + "/" + progress.mOverallTotal);
    }

    /**
     * Only writes to standard output; no toast is shown.
     */
    private void justToastShort(String string) {
        System.out.println("tost=====" + string);
    }
}
