// Stand-in for the Daro ads SDK: what mediation adapters call on a native ad.
package droom.daro.ad.nativead.internal

import android.content.Context
import android.view.View
import android.view.ViewGroup
import droom.daro.ad.nativead.DaroNativeAd

object DaroNativeAdAdapterBridge {
    /** A plain view whose click calls onClick, for an ad with a main image; else null. */
    fun createMediaView(ad: DaroNativeAd, context: Context, onClick: () -> Unit): View? =
        ad.mainImage?.let { View(context).apply { setOnClickListener { onClick() } } }

    @Suppress("UNUSED_PARAMETER")
    fun recordClick(ad: DaroNativeAd, context: Context) {
        ad.listener?.onAdClick()
    }

    fun unbindView(ad: DaroNativeAd) = ad.unbindView()

    @Suppress("UNUSED_PARAMETER")
    fun destroyMediaView(ad: DaroNativeAd, view: View) {
        view.setOnClickListener(null)
        (view.parent as? ViewGroup)?.removeView(view)
    }

    fun destroy(ad: DaroNativeAd) {
        ad.unbindView()
        ad.listener = null
    }
}
