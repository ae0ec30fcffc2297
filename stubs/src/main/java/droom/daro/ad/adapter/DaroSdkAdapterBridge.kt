// Stand-in for the Daro ads SDK: its entry point for mediation adapters.
package droom.daro.ad.adapter

import droom.daro.ad.banner.DaroBannerAdView
import droom.daro.ad.core.DaroAdNetwork
import droom.daro.ad.interstitial.DaroInterstitialAdLoader
import droom.daro.ad.rewarded.DaroRewardedAdLoader

object DaroSdkAdapterBridge {
    /** The app id that the SDK was initialized with; null until then. */
    var appId: String? = null
        private set
    var hasUserConsent: Boolean? = null
        private set
    var consentString: String? = null
        private set
    var isAgeRestrictedUser: Boolean? = null
        private set

    /** False for a blank app id; else initializes the SDK, once, and is true. */
    @Suppress("UNUSED_PARAMETER")
    fun initializeIfNeeded(appId: String, isTesting: Boolean): Boolean {
        if (appId.isBlank()) return false
        if (this.appId == null) this.appId = appId
        return true
    }

    fun isInitialized(): Boolean = appId != null

    fun updatePrivacySignals(hasUserConsent: Boolean?, consentString: String?, isAgeRestrictedUser: Boolean?) {
        this.hasUserConsent = hasUserConsent
        this.consentString = consentString
        this.isAgeRestrictedUser = isAgeRestrictedUser
    }

    fun destroyBanner(view: DaroBannerAdView) = view.destroy()

    fun destroyInterstitial(loader: DaroInterstitialAdLoader) = loader.destroy()

    fun destroyRewarded(loader: DaroRewardedAdLoader) = loader.destroy()

    /** For tests: back to an uninitialized SDK that fills every unit. */
    fun reset() {
        appId = null
        updatePrivacySignals(null, null, null)
        DaroAdNetwork.failures.clear()
    }
}
