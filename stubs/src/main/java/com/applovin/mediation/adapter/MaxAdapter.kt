// Stand-in for the AppLovin MAX SDK: the calls that MAX makes on every mediation adapter, and one
// interface per ad format with its load and show calls.
package com.applovin.mediation.adapter

import android.app.Activity
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters

interface MaxAdapter {
    /**
     * This stub has only two statuses; the MAX SDK's InitializationStatus also has others, such as
     * INITIALIZING and DOES_NOT_APPLY.
     */
    enum class InitializationStatus { INITIALIZED_SUCCESS, INITIALIZED_FAILURE }

    fun interface OnCompletionListener {
        fun onCompletion(status: InitializationStatus, message: String?)
    }

    fun initialize(
        parameters: MaxAdapterInitializationParameters,
        activity: Activity,
        onCompletionListener: OnCompletionListener,
    )

    fun getSdkVersion(): String
    fun getAdapterVersion(): String
    fun onDestroy()
    fun shouldInitializeOnUiThread(): Boolean
    fun shouldLoadAdsOnUiThread(adFormat: MaxAdFormat): Boolean
    fun shouldShowAdsOnUiThread(adFormat: MaxAdFormat): Boolean
    fun shouldDestroyOnUiThread(): Boolean
}

interface MaxAdViewAdapter : MaxAdapter {
    fun loadAdViewAd(
        parameters: MaxAdapterResponseParameters,
        adFormat: MaxAdFormat,
        activity: Activity,
        listener: MaxAdViewAdapterListener,
    )
}

interface MaxInterstitialAdapter : MaxAdapter {
    fun loadInterstitialAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        listener: MaxInterstitialAdapterListener,
    )

    fun showInterstitialAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        listener: MaxInterstitialAdapterListener,
    )
}

interface MaxRewardedAdapter : MaxAdapter {
    fun loadRewardedAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        listener: MaxRewardedAdapterListener,
    )

    fun showRewardedAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        listener: MaxRewardedAdapterListener,
    )
}

interface MaxNativeAdAdapter : MaxAdapter {
    fun loadNativeAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        listener: MaxNativeAdAdapterListener,
    )
}
