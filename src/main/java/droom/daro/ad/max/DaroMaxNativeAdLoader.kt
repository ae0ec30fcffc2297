/*
 * Loads one native ad through DaroNativeAdLoader and reports it to a MAX native listener. A blank
 * unit id or an uninitialized DaroSdkAdapterBridge fails the load at once, without calling the
 * SDK. Every outcome passes through the shared DaroMaxNativeLoadState, so only the first success
 * or failure reaches the listener. Clicks and impressions are forwarded only while that state
 * shows an active load and a wrapped ad is held. destroy closes the state before releasing the ad,
 * so callbacks that arrive after it are dropped.
 */
package droom.daro.ad.max

import android.app.Activity
import android.os.Bundle

import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener

import droom.daro.ad.adapter.DaroSdkAdapterBridge
import droom.daro.ad.core.DaroAdListener
import droom.daro.ad.core.model.DaroAdError
import droom.daro.ad.nativead.DaroNativeAdLoader
import droom.daro.ad.nativead.internal.DaroNativeAdAdapterBridge

internal class DaroMaxNativeAdLoader(
    private val activity: Activity,
    private val adUnitId: String,
    private val listener: MaxNativeAdAdapterListener,
) : DaroMaxAdapterTask {

    /**
     * Shared by the early checks and every SDK callback; it is the only gate deciding whether a
     * load outcome is reported.
     */
    private val loadState = DaroMaxNativeLoadState()
    private var loadedAd: DaroMaxNativeAd? = null
    /**
     * Guards against repeated impression callbacks, so onNativeAdDisplayed fires at most once for
     * this loader.
     */
    private var displayed = false

    fun loadAd() {
        if (adUnitId.isBlank()) {
            // Returns false if an outcome was already accepted or destroy ran first, in which case
            // nothing is reported.
            if (loadState.acceptFailure()) {
                listener.onNativeAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
            }
            return
        }
        if (!DaroSdkAdapterBridge.isInitialized()) {
            if (loadState.acceptFailure()) {
                listener.onNativeAdLoadFailed(MaxAdapterError.NOT_INITIALIZED)
            }
            return
        }
        DaroNativeAdLoader.Builder(activity, adUnitId)
            .withAdListener(object : DaroAdListener {
                override fun onAdFetchFailed(code: DaroAdError) {
                    if (!loadState.acceptFailure()) return
                    listener.onNativeAdLoadFailed(code.toMaxLoadError())
                }

                override fun onAdClick() {
                    // After destroy, isActiveLoaded is false because destroy also sets terminal,
                    // so clicks after teardown are dropped.
                    if (loadState.isActiveLoaded() && loadedAd != null) {
                        listener.onNativeAdClicked()
                    }
                }

                override fun onAdImpression() {
                    if (!loadState.isActiveLoaded() || loadedAd == null || displayed) return
                    displayed = true
                    listener.onNativeAdDisplayed(Bundle())
                }
            })
            .forNativeAd { ad ->
                // A late or duplicate ad after the load has settled is discarded.
                if (!loadState.acceptSuccess()) {
                    DaroNativeAdAdapterBridge.destroy(ad)
                    return@forNativeAd
                }
                // The wrapper is stored before the listener is told, so clicks or impressions
                // during or after onNativeAdLoaded see a non-null loadedAd.
                DaroMaxNativeAd(activity, ad).also { maxAd ->
                    loadedAd = maxAd
                    listener.onNativeAdLoaded(maxAd, Bundle())
                }
            }
            .build()
            .loadAd()
    }

    /**
     * A second call only sets the flags again and finds loadedAd already null.
     */
    override fun destroy() {
        loadState.destroy()
        loadedAd?.destroy()
        loadedAd = null
    }
}
