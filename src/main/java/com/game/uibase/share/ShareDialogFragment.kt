/*
 * Builds a bottom dialog listing every app that can receive plain-text ACTION_SEND, in a grid of
 * at most five visible rows. The text to share comes from the "shareContent" argument. When an app
 * is tapped, the text is parsed as a URI, rebuilt with common parameters plus a channel set to
 * that app's package, and sent to that package only. Then the dialog closes. onCreateDialog must
 * fill appsList before the adapter and click listener read it. The dialog can be closed with the
 * close button or by dragging it down past a threshold.
 */
package com.game.uibase.share

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.GridView
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.xiaomi.mipicks.common.util.ResourceUtils
import com.xiaomi.mipicks.uibase.R
import url.UrlParamsBuilder
import kotlin.math.abs
import kotlin.math.ceil

class ShareDialogFragment : DialogFragment() {

    /**
     * lateinit: reading it before onCreateDialog runs throws UninitializedPropertyAccessException.
     */
    private lateinit var appsList: List<ShareApp>
    /**
     * Replaced by the "shareContent" argument when one is supplied.
     */
    private var shareContent = "默认分享内容"

    /**
     * A data class, so equality compares the label and package; distinctBy in queryShareTargets
     * keys on the package alone.
     */
    data class ShareApp(val appName: String, val packageName: String)

    companion object {
        private const val TAG = "GameHub-ShareFragment"
    }

    /**
     * 构建分享链接，传递渠道参数
     */
    private fun buildShareUrl(originalUrl: String, channel: String): String {
        // For an opaque URI such as mailto:x, queryParameterNames throws
        // UnsupportedOperationException, which sends control to the catch.
        return try {
            val uri = Uri.parse(originalUrl)

            val urlParamsBuilder = UrlParamsBuilder()
                .withCommonParams()
                .addParam("channel", channel)
            // Collects the original parameters first, then the builder's, each followed by '&';
            // the trailing one is trimmed below.
            val allQuery = StringBuilder()

            //Deep Link中原有的参数
            uri.queryParameterNames.forEach {
                // queryParameterNames holds each name once, and getQueryParameter returns the
                // decoded first value. So a query of a=1&a=2 is rebuilt as a single a=1. A key
                // that is already present is not merged with the builder's copy.
                allQuery.append("${Uri.encode(it)}=${Uri.encode(uri.getQueryParameter(it))}&")
            }

            //动态公共参数。
            for (entry in urlParamsBuilder.getOrderedParams()) {
                allQuery.append("${Uri.encode(entry.key)}=${Uri.encode(entry.value)}&")
            }

            // 拼接新的 URL
            val encodedQuery = allQuery.toString().trimEnd('&')
                // encodedQuery takes the string as already encoded, so each key and value above is
                // encoded once. Any failure returns originalUrl unchanged.
                uri.buildUpon()
                    .clearQuery()
                    .encodedQuery(encodedQuery)
                    .build()
                    .toString()

        } catch (e: Exception) {
            e.printStackTrace()
            originalUrl
        }
    }

    /**
     * 获取应用名称，逐级降级
     */
    private fun resolveAppLabel(
        pm: PackageManager,
        packageName: String,
        resolveInfo: ResolveInfo?
    ): String {
        // Tries the labels in this order: the application label, then the ResolveInfo's
        // application label, then the activity label, and finally the bare package name.
        return try {
            // 1. 通过PackageManager获取
            val appInfo = pm.getApplicationInfo(packageName, 0)
            pm.getApplicationLabel(appInfo)?.toString()
                ?: resolveInfo?.activityInfo?.applicationInfo?.loadLabel(pm)
                    ?.toString()
                ?: resolveInfo?.loadLabel(pm)?.toString()
                ?: packageName // 最终降级为包名
        } catch (e: PackageManager.NameNotFoundException) {
            // 2. 通过ActivityInfo获取

            resolveInfo?.activityInfo?.applicationInfo?.loadLabel(pm)
                ?.toString()
                ?: resolveInfo?.loadLabel(pm)?.toString()
                ?: packageName
        }
    }

    // 获取导航栏高度
    private fun getNavigationBarHeight(): Int {
        val resources = context?.resources
        val resourceId = resources?.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId != null && resourceId > 0) {
            resources!!.getDimensionPixelSize(resourceId)
        } else {
            0 // 没有导航栏或无法获取高度
        }
    }

    /**
     * 查询可分享的应用列表
     */
    private fun queryShareTargets(activity: Activity): List<ShareApp> {
        // Lists activities that accept text/plain ACTION_SEND, then keeps one entry per package.
        val pm = activity.packageManager
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            addCategory(Intent.CATEGORY_DEFAULT)
        }

        // 获取所有可处理分享的应用
        val resolveList = pm.queryIntentActivities(shareIntent, 0)

        return resolveList
            .map { resolveInfo ->
                val appPackageName = resolveInfo.activityInfo.packageName
                val appName = resolveAppLabel(pm, appPackageName, resolveInfo)
                ShareApp(appName, appPackageName)
            }
            .distinctBy { it.packageName } // 通过包名去重
    }

    /**
     * 处理应用分享逻辑
     */
    private fun shareToApp(packageName: String) {
        // The target package is also used as the channel value in the link, so each app receives a
        // URL tagged with its own package name.
        try {
            // 构建分享意图
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"

                // 动态构建分享链接
                val builtUrl = buildShareUrl(shareContent, packageName)
                Log.d(TAG, "分享url:$builtUrl")
                putExtra(Intent.EXTRA_TEXT, builtUrl)

                // 强制指定目标应用
                `package` = packageName
            }

            // 验证应用是否支持该Intent
            val resolveInfo = activity?.packageManager?.resolveActivity(shareIntent, 0)
            // Resolving first avoids the ActivityNotFoundException that startActivity would throw
            // when the package has no matching activity.
            if (resolveInfo != null) {
                startActivity(shareIntent)
            } else {
                // 处理应用不支持分享的情况
                Log.e(TAG, "无法找到支持分享的应用")
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // 处理异常
            Log.e(TAG, "分享失败")
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The activity is needed both for the package queries and as the Dialog's context.
        val activity = activity ?: throw IllegalStateException("Activity cannot be null")
        // The caller hands the link to share in the "shareContent" argument.
        arguments?.getString("shareContent")?.let { shareContent = it }

        // 第一步：先准备数据
        // 1. 查询分享目标
        appsList = queryShareTargets(activity)

        // 2. 加载布局
        val inflater = requireActivity().layoutInflater
        // Inflating with a null parent discards the root's layout params; setContentView below
        // supplies new ones.
        val view = inflater.inflate(R.layout.layout_fragment_share_dialog, null)

        // 3. 初始化GridView
        val gridView = view.findViewById<GridView>(R.id.gridView)!!.apply {
            val gridItemHeight = ResourceUtils.dpToPx(108f)

            // 锁定行数
            val totalItems = appsList.size
            // Assumes four cells per row, e.g. 9 apps give 3 rows and 0 apps give 0 rows.
            val rowCount = ceil(totalItems / 4.0).toInt()
            val paddingVertical = paddingTop + paddingBottom - ResourceUtils.dpToPx(16f)
            // For example, with 300px cells and a paddingVertical of 48px, 3 rows come to 948px.
            // 23 apps would need 6 rows, so the min below caps the height at 5 × 300 + 48 =
            // 1548px.
            val gridHeight = rowCount * gridItemHeight + paddingVertical

            val gridHeight5 = gridItemHeight * 5 + paddingVertical

            layoutParams.height = minOf(gridHeight, gridHeight5) // 最多5行
            // The adapter reads the same list, so grid positions index appsList directly in the
            // click listener below.
            adapter = ShareAppAdapter(activity, appsList)

        }

        // 4. 设置关闭按钮
        view.findViewById<ImageView>(R.id.iv_close)!!.setOnClickListener {
            dismiss()
        }

        // 5. 设置GridView点击事件
        gridView.setOnItemClickListener { _, _, position, _ ->
            val selectedPackage = appsList[position].packageName
            Log.d(TAG, "Click packageName:$selectedPackage appname:${appsList[position].appName}")
            shareToApp(selectedPackage)
            // shareToApp starts the target activity before the dialog is dismissed.
            dismiss()
        }

        // 第二步：创建Dialog
        return Dialog(activity, R.style.BottomDialogStyle).apply {
            // 设置内容视图
            setContentView(view)

            // 初始化窗口属性
            window?.apply {
                // These flags let the window draw under the navigation bar; the bottom padding set
                // below keeps the grid above it.
                addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                decorView.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or // 稳定布局
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // 内容延伸到导航栏下方
                        )
                setGravity(Gravity.BOTTOM)
                // attributes returns the window's LayoutParams object. Its edits take effect once
                // it is passed back through setAttributes.
                val layoutParams = attributes.apply {
                    width = WindowManager.LayoutParams.MATCH_PARENT // 宽度填充屏幕
                    height = WindowManager.LayoutParams.WRAP_CONTENT // 高度自适应内容
                }

                // 为导航栏留出底部内边距
                val navigationBarHeight = getNavigationBarHeight()
                if (navigationBarHeight > 0) {
                    // setPadding also zeroes the root's left, top and right padding from the
                    // layout.
                    view.setPadding(0, 0, 0, navigationBarHeight)
                }
                setAttributes(layoutParams)

                // 设置窗口动画
                setWindowAnimations(R.style.DialogBottomAnimation)
            }

            // 第三步：设置下滑关闭逻辑
            setupSwipeToDismiss(view, this)
        }
    }

    /**
     * 下滑事件
     */
    private fun setupSwipeToDismiss(rootView: View, dialog: Dialog) {
        var initialY = 0f
        // 180dp in pixels, e.g. 540px at density 3.0.
        val dismissThreshold = (180 * rootView.resources.displayMetrics.density).toInt()
        // Measured in raw pixels, not dp.
        val clickThreshold = 2f
        rootView.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    initialY = event.rawY
                    // Stops a slide or snap-back animation already running, so the new drag
                    // controls translationY alone.
                    view.animate().cancel()
                    true
                }

                MotionEvent.ACTION_MOVE -> {
                    val deltaY = event.rawY - initialY
                    // Only downward motion moves the sheet; upward drags leave translationY where
                    // it was.
                    if (deltaY > 0) {
                        view.translationY = deltaY
                    }
                    true
                }

                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    // The decision uses the sheet's displacement, not the finger's final position.
                    val currentY = view.translationY
                    if (currentY > dismissThreshold) {
                        // Slides the sheet down by its own height and dismisses only after that
                        // animation ends.
                        view.animate()
                            .translationY(view.height.toFloat())
                            .setDuration(300)
                            .setInterpolator(AccelerateDecelerateInterpolator())
                            .withEndAction { dismissDialog(dialog) }
                            .start()
                    } else {
                        view.animate()
                            .translationY(0f)
                            .setDuration(200)
                            .setInterpolator(OvershootInterpolator(0.5f))
                            .start()

                        // 仅当位移极小时认为是点击事件
                        if (abs(currentY) <= clickThreshold) {
                            view.performClick()
                        }
                    }
                    true
                }

                else -> false
            }
        }
    }

    /**
     * Dismisses the Dialog object handed in, which is the one built in onCreateDialog.
     */
    private fun dismissDialog(dialog: Dialog) {
        dialog.dismiss()
    }
}
