/*
 * Builds an AdItem as a dynamic proxy that answers each getter by its method name from a map. It
 * hands the item to downloader 0 through DownloadManagerCompat and checks that the request reached
 * the system DownloadManager. The request is found in the shadow DownloadManager by the timestamp
 * of the returned data, then its URI and destination are compared.
 */
package com.xiaomi.downloader

import android.app.Application
import android.app.DownloadManager
import android.net.Uri
import app.AppGlobals
import app.ad.model.AdItem
import app.compat2.DownloadManagerCompat
import java.io.File
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadManagerEngineTest {

    @Test
    fun buildRequestHandsTheRequestToDownloadManager() {
        val app = RuntimeEnvironment.getApplication()
        AppGlobals.setApplication(app)
        val target = File(app.filesDir, "app.apk")
        val values = mapOf(
            "getTitle" to "http://localhost/app.apk", "getTrackingUrl" to target.path, "getIconUrl" to "App",
            "getPackageName" to "com.example.app", "getExtras" to hashMapOf("ref" to "test"), "getUpdateTime" to 1024L,
            "isInstalled" to true, "isDownloading" to true, "isAd" to false
        )
        // the split a download comes from is an AdItem; only the values the engine reads are given
        val item = Proxy.newProxyInstance(AdItem::class.java.classLoader, arrayOf(AdItem::class.java)) { _, method, _ ->
            values[method.name] ?: if (method.returnType == Int::class.javaPrimitiveType) 0 else null
        } as AdItem

        // The getter names do not match their values: getTitle holds the URL, getTrackingUrl holds
        // the target path and getIconUrl holds the label. The assertions below expect the URL as
        // the request's URI and the target path as its destination and as data.name.
        val data = DownloadManagerCompat.getDownloader(0).buildRequest(item)

        // data.timestamp serves as the DownloadManager request id, so the shadow can hand back the
        // request that was enqueued.
        val request = shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(data.timestamp)
        assertEquals(Uri.parse("http://localhost/app.apk"), shadowOf(request).uri)
        assertEquals(Uri.fromFile(target), shadowOf(request).destination)
        assertEquals(target.path, data.name)
    }
}
