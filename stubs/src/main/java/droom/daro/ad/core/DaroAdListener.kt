// Stand-in for the Daro ads SDK: what an ad reports to its app.
package droom.daro.ad.core

import droom.daro.ad.core.model.DaroAdError

interface DaroAdListener {
    fun onAdFetchSucceeded() = Unit
    fun onAdFetchFailed(code: DaroAdError) = Unit
    fun onAdClick() = Unit
    fun onAdClosed() = Unit
    fun onAdImpression() = Unit
    fun onAdOpened() = Unit
}
