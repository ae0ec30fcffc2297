// Stand-in for the Daro ads SDK: a banner or MREC view. Once loaded and attached to a window it
// reports one impression; a click on it reports a click, and close() a close; once destroyed it
// reports nothing.
package droom.daro.ad.banner

import android.content.Context
import android.widget.FrameLayout
import droom.daro.ad.core.DaroAdListener
import droom.daro.ad.core.DaroAdNetwork

enum class DaroBannerType { BANNER, MREC }

class DaroBannerAdView(context: Context) : FrameLayout(context) {
    private var listener: DaroAdListener? = null
    private var loaded = false
    private var impressed = false

    init {
        setOnClickListener { listener?.onAdClick() }
    }

    fun setAdListener(listener: DaroAdListener) {
        this.listener = listener
    }

    @Suppress("UNUSED_PARAMETER")
    fun loadAd(adUnitId: String, type: DaroBannerType) = DaroAdNetwork.fetch(adUnitId) { error ->
        if (error != null) {
            listener?.onAdFetchFailed(error)
        } else {
            loaded = true
            listener?.onAdFetchSucceeded()
            reportImpressionIfShown()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        reportImpressionIfShown()
    }

    private fun reportImpressionIfShown() {
        if (!loaded || impressed || !isAttachedToWindow) return
        impressed = true
        listener?.onAdImpression()
    }

    /** The user closes the ad. */
    fun close() {
        listener?.onAdClosed()
    }

    fun destroy() {
        listener = null
    }
}
