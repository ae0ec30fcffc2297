/*
 * Adapts a Daro interstitial load and show to the MAX interstitial listener. Daro callbacks go
 * into a non-rewarded lifecycle, which decides through its sink what reaches MAX. loadAd checks
 * the unit id and initialization first and rejects through the lifecycle, so those failures are
 * terminal. showAd calls the Daro loader only while the lifecycle is ready. destroy ends the
 * lifecycle before releasing the loader, so late callbacks are ignored.
 */
package droom.daro.ad.max

import android.app.Activity
import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import droom.daro.ad.adapter.DaroSdkAdapterBridge
import droom.daro.ad.core.DaroAdListener
import droom.daro.ad.core.model.DaroAdError
import droom.daro.ad.interstitial.DaroInterstitialAdLoader

internal class DaroMaxInterstitialAdLoader(
    activity: Activity,
    private val adUnitId: String,
    initialMuted: Boolean,
    listener: MaxInterstitialAdapterListener,
) : DaroMaxAdapterTask {
    private val lifecycle = DaroMaxFullscreenLifecycle(
        rewarded = false,
        rewardProvider = { error("Interstitial cannot reward") },
        sink = object : DaroMaxFullscreenSink {
            override fun onLoaded() = listener.onInterstitialAdLoaded()

            override fun onLoadFailed(error: MaxAdapterError) =
                listener.onInterstitialAdLoadFailed(error)

            override fun onDisplayed() = listener.onInterstitialAdDisplayed()

            override fun onClicked() = listener.onInterstitialAdClicked()

            override fun onHidden() = listener.onInterstitialAdHidden()

            override fun onDisplayFailed(error: MaxAdapterError) =
                listener.onInterstitialAdDisplayFailed(error)

            // Interstitials never reward, so this path is a no-op.
            override fun onRewarded(reward: MaxReward) = Unit
        },
    )
    /**
     * The loader is built together with this object, so destroy can release it even when loadAd
     * returned early.
     */
    private val loader = DaroInterstitialAdLoader(
        activity,
        adUnitId,
        object : DaroAdListener {
            override fun onAdFetchSucceeded() = lifecycle.onFetchSucceeded()

            override fun onAdFetchFailed(code: DaroAdError) = lifecycle.onFetchFailed(code)

            override fun onAdClick() = lifecycle.onClicked()

            override fun onAdClosed() = lifecycle.onClosed()

            override fun onAdImpression() = lifecycle.onOpenedOrImpression()

            // Opened and impression both feed one displayed report, and whichever arrives first
            // counts.
            override fun onAdOpened() = lifecycle.onOpenedOrImpression()
        },
        initialMuted,
    )

    fun loadAd() {
        if (adUnitId.isBlank()) {
            lifecycle.onLoadRejected(MaxAdapterError.INVALID_CONFIGURATION)
            return
        }
        if (!DaroSdkAdapterBridge.isInitialized()) {
            lifecycle.onLoadRejected(MaxAdapterError.NOT_INITIALIZED)
            return
        }
        loader.loadAd()
    }

    fun showAd(activity: Activity) {
        // Showing before a load reports AD_NOT_READY once and ends the lifecycle. After a failure,
        // a close or destroy the lifecycle is already terminal, so nothing more is reported.
        if (!lifecycle.isReady) {
            lifecycle.onShowWithoutLoadedAd()
            return
        }
        loader.show(activity)
    }

    override fun destroy() {
        lifecycle.destroy()
        DaroSdkAdapterBridge.destroyInterstitial(loader)
    }
}
