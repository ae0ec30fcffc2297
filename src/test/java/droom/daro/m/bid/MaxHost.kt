/*
 * Test doubles for the host side of MAX. MaxHostParameters serves as both initialization and
 * response parameters, with defaults so that a test names only the unit, server bundle or privacy
 * flags it cares about. MaxHostListener implements all four adapter listener interfaces and turns
 * each call into one string in events. It also keeps the last banner view and native ad, so tests
 * can compare whole event lists and then act on what was loaded.
 */
package droom.daro.m.bid

import android.os.Bundle
import android.view.View
import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.nativeAds.MaxNativeAd

/** The parameters that MAX would hand to the adapter. */
class MaxHostParameters(
    override val thirdPartyAdPlacementId: String = "",
    override val serverParameters: Bundle = Bundle(),
    private val userConsent: Boolean? = null,
    override val consentString: String? = null,
    override val isAgeRestrictedUser: Boolean? = null,
    override val isTesting: Boolean = true,
) : MaxAdapterInitializationParameters, MaxAdapterResponseParameters {
    /**
     * A null value means MAX sent no consent signal; by default the placement id is empty, the
     * server bundle is empty and isTesting is true.
     */
    override fun hasUserConsent() = userConsent
}

/** Plays MAX's listeners: records every call with its arguments, and prints it when [echo] is set. */
class MaxHostListener(private val echo: Boolean = false) : MaxAdViewAdapterListener,
    MaxInterstitialAdapterListener, MaxRewardedAdapterListener, MaxNativeAdAdapterListener {
    /**
     * Each entry is the callback name, with a space and the error's or reward's text when there is
     * an argument; tests compare these strings exactly, so changing the format breaks them.
     */
    val events = mutableListOf<String>()
    /**
     * Holds the most recently loaded view, so a test can attach it to a window or click it.
     */
    var adView: View? = null
    /**
     * Holds the most recently loaded native ad; a test needs it to call prepareForInteraction or
     * reach its media view.
     */
    var nativeAd: MaxNativeAd? = null

    private fun record(event: String) {
        events += event
        if (echo) println(event)
    }

    override fun onAdViewAdLoaded(adView: View) {
        // The view is stored before recording, and only its class's simple name goes into the
        // event.
        this.adView = adView
        record("onAdViewAdLoaded ${adView.javaClass.simpleName}")
    }
    override fun onAdViewAdLoadFailed(error: MaxAdapterError) = record("onAdViewAdLoadFailed $error")
    override fun onAdViewAdDisplayed() = record("onAdViewAdDisplayed")
    override fun onAdViewAdDisplayFailed(error: MaxAdapterError) = record("onAdViewAdDisplayFailed $error")
    override fun onAdViewAdClicked() = record("onAdViewAdClicked")
    override fun onAdViewAdHidden() = record("onAdViewAdHidden")

    override fun onInterstitialAdLoaded() = record("onInterstitialAdLoaded")
    override fun onInterstitialAdLoadFailed(error: MaxAdapterError) = record("onInterstitialAdLoadFailed $error")
    override fun onInterstitialAdDisplayed() = record("onInterstitialAdDisplayed")
    override fun onInterstitialAdDisplayFailed(error: MaxAdapterError) =
        record("onInterstitialAdDisplayFailed $error")
    override fun onInterstitialAdClicked() = record("onInterstitialAdClicked")
    override fun onInterstitialAdHidden() = record("onInterstitialAdHidden")

    override fun onRewardedAdLoaded() = record("onRewardedAdLoaded")
    override fun onRewardedAdLoadFailed(error: MaxAdapterError) = record("onRewardedAdLoadFailed $error")
    override fun onRewardedAdDisplayed() = record("onRewardedAdDisplayed")
    override fun onRewardedAdDisplayFailed(error: MaxAdapterError) = record("onRewardedAdDisplayFailed $error")
    override fun onRewardedAdClicked() = record("onRewardedAdClicked")
    override fun onRewardedAdHidden() = record("onRewardedAdHidden")
    override fun onUserRewarded(reward: MaxReward) = record("onUserRewarded $reward")

    override fun onNativeAdLoaded(nativeAd: MaxNativeAd, extraInfo: Bundle) {
        this.nativeAd = nativeAd
        // The whole native ad becomes one line: images appear by URI, the media view by class
        // name, and any missing asset prints as null.
        record(
            with(nativeAd) {
                "onNativeAdLoaded format=$format title=$title advertiser=$advertiser body=$body " +
                    "callToAction=$callToAction starRating=$starRating icon=${icon?.uri} " +
                    "mainImage=${mainImage?.uri} mediaView=${getMediaView()?.javaClass?.simpleName}"
            },
        )
    }
    override fun onNativeAdLoadFailed(error: MaxAdapterError) = record("onNativeAdLoadFailed $error")
    /**
     * The extraInfo bundles of both native callbacks are ignored.
     */
    override fun onNativeAdDisplayed(extraInfo: Bundle) = record("onNativeAdDisplayed")
    override fun onNativeAdClicked() = record("onNativeAdClicked")
}
