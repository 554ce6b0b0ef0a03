/*
 * Registers two packages whose activities accept a text/plain ACTION_SEND. It then opens
 * ShareDialogFragment on a started DownloadListActivity, passing a link as its shareContent
 * argument, and reads the labels in the dialog's grid. Clicking the Mail row is expected to start
 * an ACTION_SEND aimed at that package. The text it carries is the link with a channel parameter
 * naming the package appended.
 */
package com.game.uibase.share

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.widget.GridView
import android.widget.TextView
import com.xiaomi.market.ui.DownloadListActivity
import com.xiaomi.mipicks.uibase.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The share sheet, opened as the README shows, lists the apps that take a link and hands it to the one tapped. */
@RunWith(RobolectricTestRunner::class)
class ShareDialogFragmentTest {
    @Test
    fun sheetListsTheAppsThatTakeTheLinkAndHandsItToTheOneTapped() {
        val app = RuntimeEnvironment.getApplication()
        val pm = shadowOf(app.packageManager)
        for ((pkg, label) in listOf("com.example.chat" to "Chat", "com.example.mail" to "Mail")) {
            pm.installPackage(PackageInfo().apply {
                packageName = pkg
                applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
            })
            val target = ComponentName(pkg, "$pkg.ShareActivity")
            pm.addActivityIfNotPresent(target)
            // The filter declares CATEGORY_DEFAULT, which an implicit activity intent needs in
            // order to resolve to it.
            pm.addIntentFilterForActivity(target, IntentFilter(Intent.ACTION_SEND, "text/plain").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        val activity = Robolectric.buildActivity(DownloadListActivity::class.java).setup().get()

        ShareDialogFragment().apply {
            arguments = Bundle().apply { putString("shareContent", "https://global.market.example/details?id=com.example.notes&ref=a%26b") }
        }.show(activity.supportFragmentManager, "share")
        // Idling the main looper runs the fragment transaction, so the dialog exists and is the
        // latest one shown.
        shadowOf(Looper.getMainLooper()).idle()

        val grid = ShadowDialog.getLatestDialog().findViewById<GridView>(R.id.gridView)!!
        val shown = (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.appName)!!.text.toString() }
        // The labels are sorted, so the test does not depend on the order in which the grid lists
        // the apps.
        assertEquals(listOf("Chat", "Mail"), shown.sorted())
        val mail = shown.indexOf("Mail")
        // performItemClick goes through the grid's item-click listener with the row's view,
        // position and adapter id, as a tap would.
        grid.performItemClick(grid.getChildAt(mail), mail, grid.adapter.getItemId(mail))

        val sent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("com.example.mail", sent.`package`)
        val link = sent.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(link, link.startsWith("https://global.market.example/details?id=com.example.notes&"))
        assertTrue(link, link.endsWith("&channel=com.example.mail"))
        // Parsing the link must give "a&b" for ref. The %26 has to stay encoded through sharing;
        // decoded to &, it would cut ref down to "a".
        assertEquals(link, "a&b", Uri.parse(link).getQueryParameter("ref"))
    }
}
