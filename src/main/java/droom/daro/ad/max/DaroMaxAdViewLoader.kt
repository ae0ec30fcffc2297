/*
 * Connects a MAX banner or MREC request to a Daro banner view and passes that view's callbacks on
 * to the MAX ad view listener. loadAd first checks the unit id, SDK initialization and format. It
 * then creates the view, keeps it for destroy, attaches a listener and starts the fetch. The
 * shared flags stop repeated loaded and displayed reports and mute every callback once destroy has
 * run. destroy removes the view from its parent and releases it through the SDK bridge.
 */
package droom.daro.ad.max

import android.app.Activity
import android.view.ViewGroup
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import droom.daro.ad.adapter.DaroSdkAdapterBridge
import droom.daro.ad.banner.DaroBannerAdView
import droom.daro.ad.banner.DaroBannerType
import droom.daro.ad.core.DaroAdListener
import droom.daro.ad.core.model.DaroAdError

internal class DaroMaxAdViewLoader(
    private val activity: Activity,
    private val adUnitId: String,
    private val adFormat: MaxAdFormat,
    private val listener: MaxAdViewAdapterListener,
) : DaroMaxAdapterTask {
    private var adView: DaroBannerAdView? = null
    private var destroyed = false
    private var loaded = false
    private var displayed = false
    private var hidden = false
    /**
     * A fetch failure or a close sets this flag, and after that the loaded, click and impression
     * callbacks are dropped.
     */
    private var terminal = false

    fun loadAd() {
        // A blank unit id fails before any view exists, so a later destroy only sets destroyed and
        // returns at the null check.
        if (adUnitId.isBlank()) {
            listener.onAdViewAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
            return
        }
        if (!DaroSdkAdapterBridge.isInitialized()) {
            listener.onAdViewAdLoadFailed(MaxAdapterError.NOT_INITIALIZED)
            return
        }
        // Only BANNER and MREC have a Daro type. Any other format, such as a leader or native,
        // reports INVALID_CONFIGURATION without creating a view.
        val bannerType = when (adFormat) {
            MaxAdFormat.BANNER -> DaroBannerType.BANNER
            MaxAdFormat.MREC -> DaroBannerType.MREC
            else -> {
                listener.onAdViewAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
                return
            }
        }
        val view = DaroBannerAdView(activity)
        // The view is stored before the fetch starts so destroy can release it even if no fetch
        // callback ever arrives.
        adView = view
        view.setAdListener(object : DaroAdListener {
            override fun onAdFetchSucceeded() {
                if (destroyed || terminal || loaded) return
                loaded = true
                listener.onAdViewAdLoaded(view)
            }

            override fun onAdFetchFailed(code: DaroAdError) {
                if (destroyed || terminal) return
                terminal = true
                // If MAX has already received the view, a later failure can only be a display
                // failure; before that point it is a load failure.
                if (loaded) {
                    listener.onAdViewAdDisplayFailed(code.toMaxDisplayError())
                } else {
                    listener.onAdViewAdLoadFailed(code.toMaxLoadError())
                }
            }

            override fun onAdClick() {
                if (!destroyed && !terminal && loaded && !hidden) listener.onAdViewAdClicked()
            }

            override fun onAdClosed() {
                // Close does not check terminal, so a close that follows a post-load failure still
                // reports hidden once.
                if (destroyed || !loaded || hidden) return
                hidden = true
                terminal = true
                listener.onAdViewAdHidden()
            }

            override fun onAdImpression() {
                if (!destroyed && !terminal && loaded && !displayed) {
                    displayed = true
                    listener.onAdViewAdDisplayed()
                }
            }
        })
        view.loadAd(adUnitId, bannerType)
    }

    override fun destroy() {
        if (destroyed) return
        destroyed = true
        val view = adView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        DaroSdkAdapterBridge.destroyBanner(view)
        adView = null
    }
}
