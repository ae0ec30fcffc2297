// Stand-in for the Daro ads SDK: a native ad, its assets, and its loader.
package droom.daro.ad.nativead

import android.content.Context
import android.view.View
import android.view.ViewGroup
import droom.daro.ad.core.DaroAdListener
import droom.daro.ad.core.DaroAdNetwork

class DaroNativeAd(
    val headLine: String?,
    val advertiser: String?,
    val body: String?,
    val ctaText: String?,
    val rating: Double?,
    val icon: Image?,
    val mainImage: Image?,
) {
    class Image(val imageUri: String?)

    internal var listener: DaroAdListener? = null
    private var boundViews = emptyList<View>()
    private var impressed = false

    /** Makes each view report a click, reports one impression, and is true. */
    @Suppress("UNUSED_PARAMETER")
    fun bindView(container: ViewGroup, clickableViews: List<View>): Boolean {
        unbindView()
        boundViews = clickableViews
        clickableViews.forEach { view -> view.setOnClickListener { listener?.onAdClick() } }
        if (!impressed) {
            impressed = true
            listener?.onAdImpression()
        }
        return true
    }

    internal fun unbindView() {
        boundViews.forEach { it.setOnClickListener(null) }
        boundViews = emptyList()
    }
}

class DaroNativeAdLoader private constructor(
    private val adUnitId: String,
    private val listener: DaroAdListener?,
    private val onNativeAd: (DaroNativeAd) -> Unit,
) {
    fun loadAd() = DaroAdNetwork.fetch(adUnitId) { error ->
        if (error != null) {
            listener?.onAdFetchFailed(error)
            return@fetch
        }
        val ad = DaroNativeAd(
            headLine = "Daro ad $adUnitId",
            advertiser = "Daro advertiser",
            body = "A native ad for $adUnitId",
            ctaText = "Open",
            rating = 4.5,
            icon = DaroNativeAd.Image("content://droom.daro.ad/$adUnitId/icon"),
            mainImage = DaroNativeAd.Image("content://droom.daro.ad/$adUnitId/main"),
        )
        ad.listener = listener
        onNativeAd(ad)
    }

    @Suppress("UNUSED_PARAMETER")
    class Builder(context: Context, private val adUnitId: String) {
        private var listener: DaroAdListener? = null
        private var onNativeAd: (DaroNativeAd) -> Unit = {}

        fun withAdListener(listener: DaroAdListener) = apply { this.listener = listener }

        fun forNativeAd(onNativeAd: (DaroNativeAd) -> Unit) = apply { this.onNativeAd = onNativeAd }

        fun build() = DaroNativeAdLoader(adUnitId, listener, onNativeAd)
    }
}
