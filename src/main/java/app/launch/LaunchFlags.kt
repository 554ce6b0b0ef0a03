package app.launch

import android.os.Bundle
import control.ViewControl

/**
 * The caller's finish flags of a card launch, read from the bundle that
 * IntentExtras.parseOpenAndDownloadIntent builds.
 */
class LaunchFlags(params: Bundle) : ViewControl {
    val finishWhenDownload: Boolean = params.getBoolean("finishWhenDownload", false)
    val finishWhenOpen: Boolean = params.getBoolean("finishWhenOpen", false)

    // A caller that wants the card closed on download takes the click over from the card.
    override fun interceptAction(): Boolean = finishWhenDownload
}
