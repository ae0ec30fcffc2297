// Stand-in for the AppLovin MAX SDK: a native ad as MAX renders it, built from its assets.
package com.applovin.mediation.nativeAds

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.MaxAdFormat

open class MaxNativeAd(builder: Builder) {
    val format: MaxAdFormat? = builder.format
    val title: String? = builder.title
    val advertiser: String? = builder.advertiser
    val body: String? = builder.body
    val callToAction: String? = builder.callToAction
    val starRating: Double? = builder.starRating
    val icon: MaxNativeAdImage? = builder.icon
    val mainImage: MaxNativeAdImage? = builder.mainImage
    private val mediaView: View? = builder.mediaView

    open fun getMediaView(): View? = mediaView

    open fun prepareForInteraction(clickableViews: List<View>, container: ViewGroup): Boolean = false

    open fun isContainerClickable(): Boolean = false

    open fun performClick() = Unit

    /**
     * This stub's image holds only a Uri; the MAX SDK's image class can also hold a Drawable.
     */
    class MaxNativeAdImage(val uri: Uri)

    /**
     * This builder has no build(); an ad is made by passing it to a MaxNativeAd subclass
     * constructor, unlike the SDK builder, which builds.
     */
    class Builder {
        internal var format: MaxAdFormat? = null
        internal var title: String? = null
        internal var advertiser: String? = null
        internal var body: String? = null
        internal var callToAction: String? = null
        internal var starRating: Double? = null
        internal var icon: MaxNativeAdImage? = null
        internal var mainImage: MaxNativeAdImage? = null
        internal var mediaView: View? = null

        fun setAdFormat(format: MaxAdFormat) = apply { this.format = format }
        fun setTitle(title: String?) = apply { this.title = title }
        fun setAdvertiser(advertiser: String?) = apply { this.advertiser = advertiser }
        fun setBody(body: String?) = apply { this.body = body }
        fun setCallToAction(callToAction: String?) = apply { this.callToAction = callToAction }
        fun setStarRating(starRating: Double?) = apply { this.starRating = starRating }
        fun setIcon(icon: MaxNativeAdImage) = apply { this.icon = icon }
        fun setMainImage(mainImage: MaxNativeAdImage) = apply { this.mainImage = mainImage }
        fun setMediaView(mediaView: View) = apply { this.mediaView = mediaView }
    }
}
