/*
 * Serves as the MAX custom-network adapter for ad-view, interstitial, rewarded and native formats.
 * initialize reads app_id from the server parameters and reports success or failure based on
 * DaroSdkAdapterBridge.initializeIfNeeded. Each load pushes the current privacy signals to the
 * bridge, destroys the previous loader of that format and stores a new one, which starts loading
 * at once. Show calls forward to the stored loader, or report AD_NOT_READY when there is none.
 * onDestroy tears down and clears all four slots.
 */
package droom.daro.m.bid

import android.app.Activity

import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdViewAdapter
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.MaxNativeAdAdapter
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapters.MediationAdapterBase
import com.applovin.sdk.AppLovinSdk

import droom.daro.ad.adapter.DaroSdkAdapterBridge
import droom.daro.ad.max.DaroMaxAdViewLoader
import droom.daro.ad.max.DaroMaxInterstitialAdLoader
import droom.daro.ad.max.DaroMaxNativeAdLoader
import droom.daro.ad.max.DaroMaxRewardedAdLoader

class DaroMediationAdapter(
    appLovinSdk: AppLovinSdk,
) : MediationAdapterBase(appLovinSdk), MaxAdViewAdapter, MaxInterstitialAdapter,
    MaxRewardedAdapter, MaxNativeAdAdapter {

    /**
     * Each format keeps one slot, which is replaced on every load of that format.
     */
    private var adViewLoader: DaroMaxAdViewLoader? = null
    private var nativeLoader: DaroMaxNativeAdLoader? = null
    private var interstitialLoader: DaroMaxInterstitialAdLoader? = null
    private var rewardedLoader: DaroMaxRewardedAdLoader? = null

    override fun initialize(
        parameters: MaxAdapterInitializationParameters,
        activity: Activity,
        onCompletionListener: MaxAdapter.OnCompletionListener,
    ) {
        updatePrivacySignals(parameters)
        // A missing value becomes an empty string, and whitespace is trimmed before the bridge
        // sees it.
        val appId = parameters.serverParameters.getString(APP_ID_PARAMETER).orEmpty().trim()
        // Any false result is reported with the missing app_id message, whatever made
        // initialization fail.
        if (DaroSdkAdapterBridge.initializeIfNeeded(appId, parameters.isTesting)) {
            onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null)
        } else {
            onCompletionListener.onCompletion(
                MaxAdapter.InitializationStatus.INITIALIZED_FAILURE,
                "Daro app_id is missing from MAX custom network configuration",
            )
        }
    }

    override fun getSdkVersion(): String = "26.9.1700"

    override fun getAdapterVersion(): String = "2.0.2"

    /**
     * These four hooks return true for every format, so MAX makes the initialize, load, show and
     * destroy calls on the UI thread.
     */
    override fun shouldInitializeOnUiThread(): Boolean = true

    override fun shouldLoadAdsOnUiThread(adFormat: MaxAdFormat): Boolean = true

    override fun shouldShowAdsOnUiThread(adFormat: MaxAdFormat): Boolean = true

    override fun shouldDestroyOnUiThread(): Boolean = true

    override fun loadAdViewAd(
        parameters: MaxAdapterResponseParameters,
        adFormat: MaxAdFormat,
        activity: Activity,
        listener: MaxAdViewAdapterListener,
    ) {
        updatePrivacySignals(parameters)
        // The old loader is destroyed before being replaced, so at most one ad-view loader is
        // alive at a time.
        adViewLoader?.destroy()
        adViewLoader = DaroMaxAdViewLoader(
            activity = activity,
            adUnitId = parameters.thirdPartyAdPlacementId,
            adFormat = adFormat,
            listener = listener,
        ).also { it.loadAd() }
    }

    override fun loadNativeAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        listener: MaxNativeAdAdapterListener,
    ) {
        updatePrivacySignals(parameters)
        nativeLoader?.destroy()
        nativeLoader = DaroMaxNativeAdLoader(
            activity = activity,
            adUnitId = parameters.thirdPartyAdPlacementId,
            listener = listener,
        ).also { it.loadAd() }
    }

    override fun loadInterstitialAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        listener: MaxInterstitialAdapterListener,
    ) {
        updatePrivacySignals(parameters)
        interstitialLoader?.destroy()
        interstitialLoader = DaroMaxInterstitialAdLoader(
            activity = activity,
            adUnitId = parameters.thirdPartyAdPlacementId,
            initialMuted = getWrappingSdk().settings.isMuted,
            listener = listener,
        ).also { it.loadAd() }
    }

    override fun showInterstitialAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        listener: MaxInterstitialAdapterListener,
    ) {
        // With no stored loader, such as before any load or after onDestroy, the listener gets
        // AD_NOT_READY.
        interstitialLoader?.showAd(activity)
            ?: listener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_NOT_READY)
    }

    override fun loadRewardedAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        listener: MaxRewardedAdapterListener,
    ) {
        updatePrivacySignals(parameters)
        rewardedLoader?.destroy()
        rewardedLoader = DaroMaxRewardedAdLoader(
            activity = activity,
            adUnitId = parameters.thirdPartyAdPlacementId,
            initialMuted = getWrappingSdk().settings.isMuted,
            rewardProvider = { reward },
            alwaysRewardProvider = { shouldAlwaysRewardUser() },
            listener = listener,
        ).also { it.loadAd() }
    }

    override fun showRewardedAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        listener: MaxRewardedAdapterListener,
    ) {
        // This runs before showAd so the reward is configured before any reward callback can fire.
        configureReward(parameters)
        // showAd returns Unit, so the fallback runs only when rewardedLoader is null.
        rewardedLoader?.showAd(activity)
            ?: listener.onRewardedAdDisplayFailed(MaxAdapterError.AD_NOT_READY)
    }

    /**
     * Each loader is destroyed and then cleared, so any show call after this takes the
     * AD_NOT_READY path.
     */
    override fun onDestroy() {
        adViewLoader?.destroy()
        nativeLoader?.destroy()
        interstitialLoader?.destroy()
        rewardedLoader?.destroy()
        adViewLoader = null
        nativeLoader = null
        interstitialLoader = null
        rewardedLoader = null
    }

    /**
     * This is called at initialization and before each load, but not before show.
     */
    private fun updatePrivacySignals(parameters: MaxAdapterParameters) {
        DaroSdkAdapterBridge.updatePrivacySignals(
            parameters.hasUserConsent(),
            parameters.consentString,
            parameters.isAgeRestrictedUser,
        )
    }

    private companion object {
        /**
         * This key is looked up in the server parameters of the MAX custom network configuration.
         */
        const val APP_ID_PARAMETER = "app_id"
    }
}
