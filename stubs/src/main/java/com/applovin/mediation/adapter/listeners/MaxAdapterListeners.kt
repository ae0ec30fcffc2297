// Stand-in for the AppLovin MAX SDK: the listeners through which an adapter reports to MAX.
package com.applovin.mediation.adapter.listeners

import android.os.Bundle
import android.view.View
import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.nativeAds.MaxNativeAd

/**
 * These interfaces declare only these calls; the MAX SDK's listeners have more, such as
 * onAdViewAdExpanded and overloads taking an extra-info Bundle.
 */
interface MaxAdViewAdapterListener {
    fun onAdViewAdLoaded(adView: View)
    fun onAdViewAdLoadFailed(error: MaxAdapterError)
    fun onAdViewAdDisplayed()
    fun onAdViewAdDisplayFailed(error: MaxAdapterError)
    fun onAdViewAdClicked()
    fun onAdViewAdHidden()
}

interface MaxInterstitialAdapterListener {
    fun onInterstitialAdLoaded()
    fun onInterstitialAdLoadFailed(error: MaxAdapterError)
    fun onInterstitialAdDisplayed()
    fun onInterstitialAdDisplayFailed(error: MaxAdapterError)
    fun onInterstitialAdClicked()
    fun onInterstitialAdHidden()
}

interface MaxRewardedAdapterListener {
    fun onRewardedAdLoaded()
    fun onRewardedAdLoadFailed(error: MaxAdapterError)
    fun onRewardedAdDisplayed()
    fun onRewardedAdDisplayFailed(error: MaxAdapterError)
    fun onRewardedAdClicked()
    fun onRewardedAdHidden()
    fun onUserRewarded(reward: MaxReward)
}

interface MaxNativeAdAdapterListener {
    fun onNativeAdLoaded(nativeAd: MaxNativeAd, extraInfo: Bundle)
    fun onNativeAdLoadFailed(error: MaxAdapterError)
    fun onNativeAdDisplayed(extraInfo: Bundle)
    fun onNativeAdClicked()
}
