/*
 * Wraps a loaded Daro native ad as a MAX native ad. At construction the builder copies the text,
 * rating, icon and main image URIs and a bridge-made media view. Click handling stays with Daro:
 * prepareForInteraction binds the views through the Daro ad, the container is not clickable and
 * performClick does nothing. destroy unbinds the views, then releases the kept media view, then
 * the ad.
 */
package droom.daro.ad.max

import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.nativeAds.MaxNativeAd
import droom.daro.ad.nativead.DaroNativeAd
import droom.daro.ad.nativead.internal.DaroNativeAdAdapterBridge

internal class DaroMaxNativeAd(
    activity: Activity,
    private val daroAd: DaroNativeAd,
) : MaxNativeAd(createBuilder(activity, daroAd)) {
    /**
     * This keeps the media view the builder received so destroy can release it. It is null when
     * the bridge created none.
     */
    private var ownedMediaView: View? = super.getMediaView()

    override fun prepareForInteraction(
        clickableViews: List<View>,
        container: ViewGroup,
    ): Boolean {
        // With no clickable views given, the whole container becomes clickable.
        val clickable = clickableViews.ifEmpty { listOf(container) }
        return daroAd.bindView(container, clickable)
    }

    override fun isContainerClickable(): Boolean = false

    override fun performClick() = Unit

    fun destroy() {
        DaroNativeAdAdapterBridge.unbindView(daroAd)
        ownedMediaView?.let { DaroNativeAdAdapterBridge.destroyMediaView(daroAd, it) }
        ownedMediaView = null
        DaroNativeAdAdapterBridge.destroy(daroAd)
    }

    companion object {
        private fun createBuilder(activity: Activity, ad: DaroNativeAd): MaxNativeAd.Builder {
            val builder = MaxNativeAd.Builder()
                .setAdFormat(MaxAdFormat.NATIVE)
                .setTitle(ad.headLine)
                .setAdvertiser(ad.advertiser)
                .setBody(ad.body)
                .setCallToAction(ad.ctaText)
                .setStarRating(ad.rating)
            // An image is set only when the Daro image and its URI are both present.
            ad.icon?.imageUri?.let {
                builder.setIcon(MaxNativeAd.MaxNativeAdImage(Uri.parse(it)))
            }
            ad.mainImage?.imageUri?.let {
                builder.setMainImage(MaxNativeAd.MaxNativeAdImage(Uri.parse(it)))
            }
            // Clicks on the media view are recorded through the bridge with the activity. If
            // createMediaView returns null, no media view is set.
            DaroNativeAdAdapterBridge.createMediaView(ad, activity) {
                DaroNativeAdAdapterBridge.recordClick(ad, activity)
            }?.let(builder::setMediaView)
            return builder
        }
    }
}
