/*
 * Feeds a GridView with one cell per ShareApp, showing its label and its installed icon. Inflated
 * rows are reused through a ViewHolder stored in the view tag. The icon is fetched from
 * PackageManager on every getView call, and a system send icon is used when the package cannot be
 * found.
 */
package com.game.uibase.share

import android.content.Context
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.xiaomi.mipicks.uibase.R

class ShareAppAdapter(
    private val context: Context,
    private val shareApps: List<ShareDialogFragment.ShareApp>
) : BaseAdapter() {

    override fun getCount() = shareApps.size
    override fun getItem(position: Int) = shareApps[position]
    /**
     * The row position doubles as the id, because the list has no other stable key.
     */
    override fun getItemId(position: Int) = position.toLong()

    /**
     * Caches the row's views so a reused convertView avoids repeating findViewById.
     */
    private class ViewHolder(row: View) {
        val appName: TextView = row.findViewById<TextView>(R.id.appName)!!
        private val appIcon: ImageView = row.findViewById<ImageView>(R.id.appIcon)!!
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder

        if (convertView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.item_share_app, parent, false)
            holder = ViewHolder(view)
            view.tag = holder  // 存储 ViewHolder
        } else {
            view = convertView
            // The cast relies on every convertView having come from this adapter, since only the
            // branch above sets the tag.
            holder = view.tag as ViewHolder  // 复用 ViewHolder
        }

        val app = shareApps[position]
        holder.appName.text = app.appName

        // 尝试加载图标，失败时使用默认图标
        try {
            // The icon is looked up on each call. A package that was uninstalled after the list
            // was built falls into the catch below.
            val icon = context.packageManager.getApplicationIcon(app.packageName)
            view.findViewById<ImageView>(R.id.appIcon)!!.setImageDrawable(icon)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // This default is also set on recycled rows, so an icon from a previously shown app
            // never lingers.
            view.findViewById<ImageView>(R.id.appIcon)!!.setImageResource(android.R.drawable.ic_menu_send)
        }

        return view
    }
}
