// Stand-in for the Daro ads SDK: an interstitial ad.
package droom.daro.ad.interstitial

import android.app.Activity
import droom.daro.ad.core.DaroAdListener
import droom.daro.ad.core.DaroFullscreenAd

@Suppress("UNUSED_PARAMETER")
class DaroInterstitialAdLoader(
    activity: Activity,
    adUnitId: String,
    listener: DaroAdListener,
    muted: Boolean,
) : DaroFullscreenAd(adUnitId, listener, muted)
