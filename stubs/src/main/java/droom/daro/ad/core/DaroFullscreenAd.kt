// Stand-in for the Daro ads SDK: the code that its interstitial and rewarded loaders share. A
// shown ad is a Dialog whose one view is the creative.
package droom.daro.ad.core

import android.app.Activity
import android.app.Dialog
import android.widget.TextView

abstract class DaroFullscreenAd(
    private val adUnitId: String,
    private val listener: DaroAdListener,
    private val muted: Boolean,
) {
    private var loaded = false
    private var destroyed = false
    private var dialog: Dialog? = null

    fun loadAd() = DaroAdNetwork.fetch(adUnitId) { error ->
        if (destroyed) return@fetch
        loaded = error == null
        if (error == null) listener.onAdFetchSucceeded() else listener.onAdFetchFailed(error)
    }

    fun show(activity: Activity) {
        if (destroyed || !loaded) return
        val creative = TextView(activity).apply {
            text = if (muted) "Daro ad $adUnitId, muted" else "Daro ad $adUnitId, sound on"
            setOnClickListener { listener.onAdClick() }
        }
        val shown = Dialog(activity).apply {
            setContentView(creative)
            setOnDismissListener { if (!destroyed) listener.onAdClosed() }
        }
        dialog = shown
        shown.show()
        listener.onAdOpened()
        listener.onAdImpression()
        onOpened(shown)
    }

    protected open fun onOpened(dialog: Dialog) = Unit

    fun destroy() {
        destroyed = true
        dialog?.dismiss()
        dialog = null
    }
}
