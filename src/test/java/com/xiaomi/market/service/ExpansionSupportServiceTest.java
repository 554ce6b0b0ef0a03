/*
 * Tests ExpansionSupportService with a custom DownloadManager shadow. expansionStatusOnTop starts
 * the local market and installs the named package with a tiny apk. It makes that package the top
 * task, starts the service for it, and polls the sent broadcasts for EXPANSION_DOWNLOAD_STATUS.
 * One test expects status 2 for an app with no expansion files. The other expects 0 and checks
 * that the shadow's enqueue fetched the main OBB file from the server into the app's OBB path.
 */
package com.xiaomi.market.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Environment;

import com.xiaomi.market.testsupport.LocalMarket;
import com.xiaomi.market.util.ExpansionUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

import marketserver.MarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

/** A game on screen asks for its expansion files; the service asks the server and reports. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExpansionSupportServiceTest.ObservableDownloads.class)
public class ExpansionSupportServiceTest {
    /** Robolectric's download cursor takes no content observer; an empty list cursor does. */
    @Implements(DownloadManager.class)
    public static class ObservableDownloads extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // Returns a cursor with the download columns and no rows, so every query the service
            // makes finds no download, yet observers can still be registered on it.
            return new MatrixCursor(new String[] {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                    DownloadManager.COLUMN_REASON, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
                    DownloadManager.COLUMN_TOTAL_SIZE_BYTES});
        }

        /** Robolectric only keeps the request; the platform's download provider fetches it to its destination. */
        @Implementation
        @Override
        protected long enqueue(DownloadManager.Request request) {
            // super.enqueue records the request and assigns the id, which is returned once the
            // copy is done.
            long id = super.enqueue(request);
            // Fetches the request's URI on the calling thread and writes it to the destination
            // path, replacing any earlier file, so the file is complete when enqueue returns. An
            // I/O failure is rethrown unchecked because the override cannot declare IOException.
            try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                Files.copy(in, new File(shadowOf(request).getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return id;
        }
    }

    @Test
    public void appOnTopWithoutExpansionFilesGetsNone() throws Exception {
        Intent status = expansionStatusOnTop("com.example.camera");
        assertEquals("com.example.camera", status.getStringExtra("packageName"));
        // The server's answer names no expansion files for the app: status 2.
        assertEquals(2, status.getIntExtra("status", -1));
    }

    @Test
    public void gameOnTopGetsItsMainExpansionFile() throws Exception {
        Intent status = expansionStatusOnTop("com.example.game");
        assertEquals(0, status.getIntExtra("status", -1)); // the download was enqueued
        // The expected name follows the main.<version>.<package>.obb pattern, here version 3 of
        // com.example.game.
        File obb = new File(ExpansionUtils.getObbPath("com.example.game"), "main.3.com.example.game.obb");
        // The length of 4096 bytes and the leading text must match what the server returns as this
        // game's main expansion file.
        assertEquals(4096, obb.length());
        assertTrue(new String(Files.readAllBytes(obb.toPath()), StandardCharsets.UTF_8).startsWith("com.example.game 3 expansion data\n"));
    }

    /** Puts the installed package on screen, starts the service for it and returns the status it broadcasts. */
    private static Intent expansionStatusOnTop(String packageName) throws Exception {
        MarketServer server = LocalMarket.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Marks external storage as mounted, so the service treats the OBB location as usable.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            PackageInfo game = new PackageInfo();
            game.packageName = packageName;
            game.applicationInfo = new ApplicationInfo();
            game.applicationInfo.packageName = game.packageName;
            // A temporary apk of three bytes gives sourceDir a real file to point at.
            File apk = File.createTempFile("app", ".apk");
            Files.write(apk.toPath(), new byte[] {1, 2, 3});
            game.applicationInfo.sourceDir = apk.getPath();
            shadowOf(app.getPackageManager()).installPackage(game);
            ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
            top.topActivity = new ComponentName(game.packageName, game.packageName + ".Main");
            // The single running task has the package's Main activity on top, which is how the
            // service finds the app on screen.
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
            Robolectric.buildService(ExpansionSupportService.class,
                    new Intent(app, ExpansionSupportService.class).putExtra("packageName", game.packageName))
                    .create().startCommand(0, 1);
            Intent status = null;
            // Polls up to 400 times at 25 ms each, about ten seconds. If several status broadcasts
            // have been sent, the last one in the list wins, and null is returned if none arrives.
            for (int i = 0; i < 400 && status == null; i++) {
                Thread.sleep(25);
                for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                    if ("com.xiaomi.market.EXPANSION_DOWNLOAD_STATUS".equals(sent.getAction())) {
                        status = sent;
                    }
                }
            }
            return status;
        } finally {
            // The server is stopped even when polling throws, so each call starts a server of its
            // own.
            server.stop();
        }
    }
}
