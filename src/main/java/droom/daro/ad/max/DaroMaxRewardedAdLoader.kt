/*
 * Adapts DaroRewardedAdLoader to the MAX rewarded adapter contract, with
 * DaroMaxFullscreenLifecycle between them. Callbacks from the SDK loader go into the lifecycle,
 * and the lifecycle reports through a sink whose methods each call the matching
 * MaxRewardedAdapterListener method. loadAd and showAd only run their checks and route rejections
 * to the lifecycle. They reach the SDK loader only when those checks pass. destroy closes the
 * lifecycle first and then releases the SDK loader through the bridge.
 */
package droom.daro.ad.max

import android.app.Activity

import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener

import droom.daro.ad.adapter.DaroSdkAdapterBridge
import droom.daro.ad.core.model.DaroAdError
import droom.daro.ad.rewarded.DaroRewardItem
import droom.daro.ad.rewarded.DaroRewardedAdListener
import droom.daro.ad.rewarded.DaroRewardedAdLoader

internal class DaroMaxRewardedAdLoader(
    activity: Activity,
    private val adUnitId: String,
    initialMuted: Boolean,
    rewardProvider: () -> MaxReward,
    alwaysRewardProvider: () -> Boolean,
    listener: MaxRewardedAdapterListener,
) : DaroMaxAdapterTask {

    /**
     * Declared before loader so that it is already initialized when the loader's listener object
     * refers to it.
     */
    private val lifecycle = DaroMaxFullscreenLifecycle(
        rewarded = true,
        rewardProvider = rewardProvider,
        alwaysRewardProvider = alwaysRewardProvider,
        sink = object : DaroMaxFullscreenSink {
            override fun onLoaded() = listener.onRewardedAdLoaded()
            override fun onLoadFailed(error: MaxAdapterError) = listener.onRewardedAdLoadFailed(error)
            override fun onDisplayed() = listener.onRewardedAdDisplayed()
            override fun onClicked() = listener.onRewardedAdClicked()
            override fun onHidden() = listener.onRewardedAdHidden()
            override fun onDisplayFailed(error: MaxAdapterError) =
                listener.onRewardedAdDisplayFailed(error)
            override fun onRewarded(reward: MaxReward) = listener.onUserRewarded(reward)
        },
    )

    private val loader = DaroRewardedAdLoader(
        activity,
        adUnitId,
        object : DaroRewardedAdListener {
            override fun onAdFetchSucceeded() = lifecycle.onFetchSucceeded()
            override fun onAdFetchFailed(code: DaroAdError) = lifecycle.onFetchFailed(code)
            override fun onAdClick() = lifecycle.onClicked()
            override fun onAdClosed() = lifecycle.onClosed()
            // Opening and impression go to one lifecycle call, so either SDK event can count as
            // the display.
            override fun onAdImpression() = lifecycle.onOpenedOrImpression()
            override fun onAdOpened() = lifecycle.onOpenedOrImpression()
            // The DaroRewardItem is not used; the reward passed to onUserRewarded comes from
            // rewardProvider.
            override fun onUserEarnedReward(item: DaroRewardItem) = lifecycle.onRewardQualified()
        },
        initialMuted,
    )

    fun loadAd() {
        if (adUnitId.isBlank()) {
            // Rejections go through the lifecycle, not straight to the listener, so they pass
            // through its own handling like SDK failures do.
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
        // Without a ready ad, the SDK's show is never called; the lifecycle reports the failed
        // display instead.
        if (!lifecycle.isReady) {
            lifecycle.onShowWithoutLoadedAd()
            return
        }
        loader.show(activity)
    }

    /**
     * The lifecycle is closed first, then the SDK loader is handed to the bridge for release.
     */
    override fun destroy() {
        lifecycle.destroy()
        DaroSdkAdapterBridge.destroyRewarded(loader)
    }
}
