/*
 * Turns the intent built by MiniCardManager into data for a MiniCardView. bindIntent reads the
 * refInfo and package name and looks up the AppInfo. If the app is unknown it dismisses the
 * floating window; otherwise it passes the app, position and style to the view. attachView must
 * come first, since miniCardView is lateinit.
 */
package com.xiaomi.market.ui.floatminicard

import android.content.Intent
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.model.RefInfo
import com.xiaomi.market.ui.minicard.data.MiniCardStyle
import com.xiaomi.market.util.StringUtils

class MiniCardPresenter : MiniCardPresenter2 {
    private var refInfo: RefInfo? = null
    private lateinit var miniCardView: MiniCardView
    private var packageName: String? = null
    private var appInfo: AppInfo? = null

    override fun attachView(view: MiniCardView) {
        miniCardView = view
    }

    override fun bindIntent(intent: Intent) {
        refInfo = intent.getParcelableExtra("refInfo")
        packageName = resolvePackageName(intent)
        appInfo = AppInfo.getByPackageName(packageName)
        val info = appInfo
        if (info == null) {
            MiniCardFloatWManager.getInstance().dismissAnimated(false)
            return
        }
        // Defaults to position 1 when the sender set none.
        val overlayPosition =
            intent.getIntExtra("overlayPosition", 1)
        val miniCardStyle =
            intent.getParcelableExtra<MiniCardStyle>("miniCardStyle")
        miniCardView.bindData(info, refInfo ?: RefInfo.EMPTY_REF, overlayPosition, miniCardStyle)
    }

    override fun getPackageName(): String? {
        return packageName
    }

    /**
     * Prefers the refInfo's packageName extra, then pName, then the intent's packageName. This
     * reads refInfo, so bindIntent must set refInfo before calling it.
     */
    private fun resolvePackageName(intent: Intent): String? {

        return when {
            !StringUtils.isEmpty(refInfo?.getExtraParam("packageName")) -> refInfo?.getExtraParam(
                "packageName"
            )
            !StringUtils.isEmpty(refInfo?.getExtraParam("pName")) -> refInfo?.getExtraParam("pName")
            else -> intent.extras?.getString("packageName")
        }

    }
}
