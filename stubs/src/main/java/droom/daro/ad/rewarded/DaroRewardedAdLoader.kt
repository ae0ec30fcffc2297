// Stand-in for the Daro ads SDK: a rewarded ad, which earns its reward once it has been watched
// for WATCH_TIME_MS.
package droom.daro.ad.rewarded

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import droom.daro.ad.core.DaroAdListener
import droom.daro.ad.core.DaroFullscreenAd

class DaroRewardItem

interface DaroRewardedAdListener : DaroAdListener {
    fun onUserEarnedReward(item: DaroRewardItem)
}

@Suppress("UNUSED_PARAMETER")
class DaroRewardedAdLoader(
    activity: Activity,
    adUnitId: String,
    private val listener: DaroRewardedAdListener,
    muted: Boolean,
) : DaroFullscreenAd(adUnitId, listener, muted) {
    override fun onOpened(dialog: Dialog) {
        Handler(Looper.getMainLooper()).postDelayed({
            if (dialog.isShowing) listener.onUserEarnedReward(DaroRewardItem())
        }, WATCH_TIME_MS)
    }

    companion object {
        const val WATCH_TIME_MS = 5_000L
    }
}
