/*
 * Shows the header of a mini app card: the app name with a trailing protection icon, the
 * developer, the app icon and up to three parameter rows. When the payload has no data, it shows a
 * placeholder that is inflated only when first needed. Each bind resets the title state, writes
 * the name and registers a global layout listener. After the name is laid out, that listener may
 * rewrite it with a line break so the icon does not sit alone on the second line. bindAppInfo
 * records how many parameter rows are in use, and onBindState restyles only those rows, so it
 * relies on an earlier bind.
 */
package com.xiaomi.market.ui.minicard.optimize.viewholder

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import app.header.HeaderInfo
import app.image.ImageLoader
import app.image.ImageUtils
import app.payload.Payload
import com.xiaomi.discover.R
import com.xiaomi.market.h52native.base.data.AppDetailBean
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.ui.base.BaseRecyclerViewAdapter
import com.xiaomi.market.ui.base.BaseRecyclerViewHolder
import com.xiaomi.market.util.DensityUtils
import com.xiaomi.market.util.FormatUtils
import com.xiaomi.market.util.SystemUpdateLog
import com.xiaomi.market.util.ViewUtils3

class MiniCardHeaderViewHolder(parent: ViewGroup, layoutId: Int = R.layout.detail_mini_item_header) :
    BaseRecyclerViewHolder<Payload>(parent, layoutId) {

    private val tag = "MiniCardHeaderViewHolder"

    /**
     * Every child lookup uses a non-null assertion, so a layout missing any of these ids fails as
     * soon as the holder is constructed.
     */
    private val headerView: View = itemView.findViewById(R.id.headerView)!!
    private val appIconView: ImageView = headerView.findViewById<ImageView>(R.id.app_icon_image)!!
    private val appNameView: TextView = headerView.findViewById<TextView>(R.id.appName)!!
    private val developerNameView: TextView = headerView.findViewById<TextView>(R.id.developer_name)!!
    /**
     * There are exactly three row slots, so an app with more parameters shows only its first
     * three.
     */
    private val paramHolders: ArrayList<ParamHolder> = arrayListOf(
        ParamHolder(headerView.findViewById(R.id.param1)!!),
        ParamHolder(headerView.findViewById(R.id.param2)!!),
        ParamHolder(headerView.findViewById(R.id.param3)!!)
    )

    /**
     * Inflated from the stub the first time the placeholder is shown and kept afterwards, so the
     * stub is inflated at most once per holder.
     */
    private var occupyView: View? = null
    /**
     * Non-null once a line break has been inserted. It is cleared at the start of every bind, so
     * bindAppInfo rewrites the name text and replaces the layout listener for each app.
     */
    private var titleFirstLine: String? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Number of rows filled by the latest bind. It starts at three, so calling onBindState before
     * any bind touches every row.
     */
    private var paramCount: Int = paramHolders.size
    /**
     * Set after the first layout callback of a bind, whether or not the title changed, so the name
     * is checked at most once per bind.
     */
    private var layoutAdjusted: Boolean = false

    private fun showHeader() {
        occupyView?.visibility = View.GONE
        headerView.visibility = View.VISIBLE
    }

    /**
     * INVISIBLE rather than GONE keeps the header's space reserved while the placeholder is shown.
     */
    private fun showOccupy() {
        headerView.visibility = View.INVISIBLE
        if (occupyView == null) {
            val occupyStub = itemView.findViewById<ViewStub>(R.id.occupyStub)!!
            occupyView = occupyStub.inflate()
        }
        occupyView?.visibility = View.VISIBLE
    }

    /**
     * The loader shows the generic placeholder icon both while loading and on failure.
     */
    private fun loadIcon(target: ImageView, width: Int, height: Int, url: String) {
        val imageRequest = ImageUtils.getIconRequest(url)
        ImageLoader.getInstance().displayImageWithPlaceholderAndError(target, imageRequest,
            R.drawable.place_holder_icon, R.drawable.place_holder_icon)
    }

    /**
     * Makes the description scroll as an endless marquee within the min and max width dimensions.
     * TextView needs single line, focusability and MARQUEE ellipsizing for the animation, and a
     * repeat limit of -1 repeats forever.
     */
    private fun setupMarquee(descView: TextView) {
        descView.setSingleLine(true)
        descView.maxWidth = descView.resources.getDimensionPixelSize(R.dimen.app_detail_page_app_param_desc_max_width)
        descView.minWidth = descView.resources.getDimensionPixelSize(R.dimen.app_detail_page_app_param_desc_min_width)
        descView.isFocusable = true
        descView.isFocusableInTouchMode = true
        descView.isClickable = true
        descView.ellipsize = TextUtils.TruncateAt.MARQUEE
        descView.marqueeRepeatLimit = -1
    }

    /**
     * Removes the previous bind's listener before adding a new one, so a recycled holder never
     * keeps a listener bound to an older display name. Errors are logged instead of thrown.
     */
    private fun addLayoutListener(displayName: String) {
        try {
            layoutListener?.let { appNameView.viewTreeObserver.removeOnGlobalLayoutListener(it) }
            val listener = ViewTreeObserver.OnGlobalLayoutListener { adjustTitleLines(this@MiniCardHeaderViewHolder, displayName) }
            layoutListener = listener
            appNameView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        } catch (e: Exception) {
            SystemUpdateLog.error(tag, e)
        }
    }

    // When only the trailing icon wraps onto the second line, break the name at its first space instead.
    private fun adjustTitleLines(holder: MiniCardHeaderViewHolder, displayName: String) {
        // Only the first layout pass after a bind is examined; later passes, including the one
        // caused by rewriting the text below, go straight to marking the work done.
        if (!holder.layoutAdjusted) {
            val layout = holder.appNameView.layout ?: return
            val lineCount = layout.lineCount
            // Matches when the text wraps to exactly two lines and the second line starts at the
            // final character, so only that character moved down. Example: for a 12-character
            // text, getLineStart(1) must be 11.
            if (lineCount == 2 && layout.getLineStart(1) == holder.appNameView.text.length - 1) {
                val firstSpaceIndex = displayName.indexOf(" ")
                if (firstSpaceIndex != -1) {
                    // Turns the first space into a space plus a line break, so "Foo Bar Pro"
                    // breaks after "Foo " and the rest moves down together with the icon. A name
                    // without a space is left unchanged.
                    holder.titleFirstLine = displayName.replaceRange(firstSpaceIndex, firstSpaceIndex + 1, " \n").toString()
                    holder.appNameView.text = FormatUtils.createIconSpannable(holder.context, "${holder.titleFirstLine}  ", R.drawable.layer_ic_protect_security)
                }
            }
        }
        holder.layoutAdjusted = true
    }

    /**
     * On a dark page with a light system theme, param text is forced black in rows that have text.
     * In system dark mode, row icons with a positive layout width are dimmed to 0.8. Only the
     * first paramCount rows are touched.
     */
    override fun onBindState(pageInDarkMode: Boolean, isInDarkMode: Boolean) {
        if (pageInDarkMode && !isInDarkMode) {
            for (i in 0 until paramCount) {
                if (paramHolders[i].paramView.length() > 0) {
                    paramHolders[i].paramView.setTextColor(Color.BLACK)
                }
            }
        } else if (isInDarkMode) {
            for (i in 0 until paramCount) {
                if ((paramHolders[i].iconView.layoutParams.width > 0)) {
                    ViewUtils3.applyImageDimming(paramHolders[i].iconView, 0.8f, isInDarkMode)
                }
            }
        }
    }

    /**
     * Views of one parameter row. Each lookup is asserted non-null, so every row layout must
     * contain param, desc and icon.
     */
    inner class ParamHolder(val rootView: View) {
        val paramView: TextView = rootView.findViewById<TextView>(R.id.param)!!
        val descView: TextView = rootView.findViewById<TextView>(R.id.desc)!!
        val iconView: ImageView = rootView.findViewById<ImageView>(R.id.icon)!!
    }

    /**
     * Returns before touching any view when AppDetailBean cannot be built from the AppInfo.
     */
    private fun bindAppInfo(data: AppInfo) {
        layoutAdjusted = false
        titleFirstLine = null
        val appDetail = AppDetailBean.fromAppInfo(data)
        if (appDetail == null) return
        val headerInfo = HeaderInfo.create(context, appDetail)
        val paramIconSize = context.resources.getDimensionPixelSize(R.dimen.app_detail_page_app_param_icon_size)
        if (titleFirstLine == null) {
            // Two trailing spaces are appended before the icon span is built. The listener
            // receives the bare display name, so any later break is inserted into that name.
            appNameView.text = FormatUtils.createIconSpannable(context, "${data.displayName}  ", R.drawable.layer_ic_protect_security)
            addLayoutListener(data.displayName)
        }
        developerNameView.text = appDetail.getDeveloperName()
        val iconSize = context.resources.getDimensionPixelSize(R.dimen.app_detail_page_app_icon_size)
        loadIcon(appIconView, iconSize, iconSize, headerInfo.appIcon)

        // Example: five parameters give paramCount 3 with all rows shown; two parameters give
        // paramCount 2 and hide the third row.
        paramCount = minOf(headerInfo.appParams.size, paramHolders.size)
        if (paramHolders.size > paramCount) {
            for (i in paramCount until paramHolders.size) {
                paramHolders[i].rootView.visibility = View.GONE
            }
        }

        for (i in 0 until paramCount) {
            val param = headerInfo.appParams[i]
            // Row and icon visibility are reset on every bind because a recycled holder may have
            // hidden them for an earlier app.
            paramHolders[i].rootView.visibility = View.VISIBLE
            paramHolders[i].iconView.visibility = View.VISIBLE
            if (!FormatUtils.isEmpty(param.param)) {
                paramHolders[i].paramView.text = param.param
            }
            // Icon source priority is a remote icon URL, then a bundled resource id, otherwise the
            // icon is hidden. Every shown icon gets a positive width, which is what onBindState
            // checks before dimming.
            if (!FormatUtils.isEmpty(param.icon)) {
                paramHolders[i].iconView.layoutParams.width = paramIconSize
                val icon = ImageUtils.getIconRequest(param.icon)
                ImageLoader.getInstance().displayImageWithPlaceholderAndError(paramHolders[i].iconView, icon,
                    R.drawable.mini_card_ic_category_default, R.drawable.mini_card_ic_category_default)
            } else if (param.iconResId != null) {
                // The first row's resource icon gets a fixed 17dp square; other rows only set the
                // standard width.
                if (i == 0) {
                    paramHolders[i].iconView.layoutParams.width = DensityUtils.dipToPx(17f)
                    paramHolders[i].iconView.layoutParams.height = DensityUtils.dipToPx(17f)
                } else {
                    paramHolders[i].iconView.layoutParams.width = paramIconSize
                }
                paramHolders[i].iconView.setImageResource(param.iconResId!!)
            } else {
                paramHolders[i].iconView.visibility = View.GONE
            }
            if (param.desc != null) {
                paramHolders[i].descView.text = param.desc
                if (param.needDescMarquee) {
                    setupMarquee(paramHolders[i].descView)
                }
            }
        }
    }

    /**
     * A payload without data shows the placeholder. Otherwise the header is shown and is filled
     * only when the data is an AppInfo.
     */
    override fun bind(adapter: BaseRecyclerViewAdapter<Payload>, data: Payload?, position: Int) {
        super.bind(adapter, data, position)
        val itemData = data?.data
        if (data?.data == null) {
            showOccupy()
            return
        } else {
            showHeader()
        }
        bindAppInfo(itemData as? AppInfo ?: return)
    }
}
