/*
 * Robolectric tests that pin down the adapter's reporting rules below the adapter class. They
 * check how each DaroAdError becomes a MAX load or display error, that a bad unit or an
 * uninitialized bridge fails every format, and that the fullscreen lifecycle, the banner view and
 * the native loader report each outcome at most once and nothing after they end. Each test starts
 * from a freshly reset and initialized DaroSdkAdapterBridge. One MaxHostListener per test collects
 * events in order. Because callbacks are posted to the main thread, the tests idle the looper
 * before they assert.
 */
package droom.daro.ad.max

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.MaxAdapterError.Companion as Max
import com.applovin.sdk.AppLovinSdk
import droom.daro.ad.adapter.DaroSdkAdapterBridge
import droom.daro.ad.banner.DaroBannerAdView
import droom.daro.ad.banner.DaroBannerType
import droom.daro.ad.core.DaroAdNetwork
import droom.daro.ad.core.model.DaroAdError
import droom.daro.m.bid.DaroMediationAdapter
import droom.daro.m.bid.MaxHostListener
import droom.daro.m.bid.MaxHostParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DaroMaxRulesTest {
    /**
     * Work posted to the main thread runs only when a test calls idle or idleFor on this shadow
     * looper, which is why each assertion about events follows such a call.
     */
    private val looper = shadowOf(Looper.getMainLooper())
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * One listener serves every loader in a test, so its events list interleaves their callbacks
     * in the order they ran.
     */
    private val listener = MaxHostListener()

    @Before
    fun initialize() {
        // Reset comes first so a bridge initialized by an earlier test cannot leak in;
        // everyFormatRejects... resets again mid-test to reach the uninitialized case.
        DaroSdkAdapterBridge.reset()
        DaroSdkAdapterBridge.initializeIfNeeded("daro-app", isTesting = true)
    }

    @Test
    fun everyDaroErrorMapsForLoadAndDisplayKeepingItsOrdinalAndName() {
        // This is the expected MAX error for each DaroAdError, by declaration order; zip stops at
        // the shorter list, so a new DaroAdError entry without a matching element here would go
        // unchecked.
        val load = listOf(
            Max.NO_CONNECTION, Max.NO_FILL, Max.TIMEOUT, Max.SERVER_ERROR, Max.BAD_REQUEST, Max.BAD_REQUEST,
            Max.NOT_INITIALIZED, Max.INVALID_CONFIGURATION, Max.INTERNAL_ERROR, Max.INTERNAL_ERROR,
        )
        DaroAdError.entries.zip(load).forEach { (error, mapped) ->
            assertEquals(MaxAdapterError(mapped, error.ordinal, error.name).toString(), error.toMaxLoadError().toString())
            assertEquals(
                MaxAdapterError(Max.AD_DISPLAY_FAILED, error.ordinal, error.name).toString(),
                error.toMaxDisplayError().toString(),
            )
        }
    }

    @Test
    fun everyFormatRejectsABlankUnitAndAnUninitializedSdk() {
        val adapter = DaroMediationAdapter(AppLovinSdk())
        // Sends one load per format, all with the same unit, in a fixed order that the expected
        // events below follow.
        fun loadAll(unit: String) = MaxHostParameters(unit).let {
            adapter.loadAdViewAd(it, MaxAdFormat.BANNER, activity, listener)
            adapter.loadInterstitialAd(it, activity, listener)
            adapter.loadRewardedAd(it, activity, listener)
            adapter.loadNativeAd(it, activity, listener)
        }
        // A whitespace-only unit with the bridge initialized must give INVALID_CONFIGURATION for
        // all four formats; after the reset, a valid unit must give NOT_INITIALIZED, so the list
        // holds exactly eight failures and no load.
        loadAll(" ")
        DaroSdkAdapterBridge.reset()
        loadAll("unit")
        looper.idle()
        val failures = listOf(Max.INVALID_CONFIGURATION, Max.NOT_INITIALIZED).flatMap { error ->
            listOf("AdView", "Interstitial", "Rewarded", "Native").map { "on${it}AdLoadFailed $error" }
        }
        assertEquals(failures, listener.events)
    }

    private class Sink : DaroMaxFullscreenSink {
        val events = mutableListOf<String>()
        override fun onLoaded() { events += "loaded" }
        override fun onLoadFailed(error: MaxAdapterError) { events += "loadFailed $error" }
        override fun onDisplayed() { events += "displayed" }
        override fun onClicked() { events += "clicked" }
        override fun onHidden() { events += "hidden" }
        override fun onDisplayFailed(error: MaxAdapterError) { events += "displayFailed $error" }
        override fun onRewarded(reward: MaxReward) { events += "rewarded $reward" }
    }

    /**
     * Builds a rewarded lifecycle whose reward is always coins 1, so the rewarded event text is
     * predictable.
     */
    private fun lifecycle(sink: Sink) =
        DaroMaxFullscreenLifecycle(rewarded = true, rewardProvider = { MaxReward("coins", 1) }, sink = sink)

    @Test
    fun fullscreenLifecycleReportsEachEventOnceAndNothingAfterItEnds() {
        val sink = Sink()
        lifecycle(sink).apply {
            // The second round must add nothing: once closed, the lifecycle reports no further
            // load, display, reward or hide, is not ready, and drops the click that follows.
            repeat(2) { onFetchSucceeded(); onOpenedOrImpression(); onRewardQualified(); onClosed() }
            assertFalse(isReady)
            onClicked()
        }
        assertEquals(listOf("loaded", "displayed", "rewarded ${MaxReward("coins", 1)}", "hidden"), sink.events)
    }

    @Test
    fun fullscreenLifecycleFailuresShowsBeforeLoadAndDestroy() {
        val afterLoad = Sink()
        // A fetch failure after a successful load comes out as a display failure, not a load
        // failure, and the close after it reports no hidden.
        lifecycle(afterLoad).apply { onFetchSucceeded(); onFetchFailed(DaroAdError.TIMEOUT); onClosed() }
        assertEquals(listOf("loaded", "displayFailed ${DaroAdError.TIMEOUT.toMaxDisplayError()}"), afterLoad.events)

        val early = Sink()
        // Showing before any load fails with AD_NOT_READY, and a fetch that then succeeds is not
        // reported as loaded.
        lifecycle(early).apply { onShowWithoutLoadedAd(); onFetchSucceeded() }
        assertEquals(listOf("displayFailed ${Max.AD_NOT_READY}"), early.events)

        val destroyed = Sink()
        lifecycle(destroyed).apply {
            onFetchSucceeded()
            // After destroy, every later callback, including a show attempt, is dropped, so only
            // the earlier loaded remains.
            destroy()
            onOpenedOrImpression(); onClicked(); onFetchFailed(DaroAdError.NO_FILL); onClosed(); onShowWithoutLoadedAd()
        }
        assertEquals(listOf("loaded"), destroyed.events)
    }

    private fun loadedBanner(unit: String): DaroBannerAdView {
        // Drives the banner loader directly rather than through the adapter, and takes the loaded
        // view from the listener.
        DaroMaxAdViewLoader(activity, unit, MaxAdFormat.BANNER, listener).loadAd()
        looper.idle()
        return listener.adView as DaroBannerAdView
    }

    @Test
    fun adViewTakesALaterFetchAsNoSecondLoadAndAFailureAsADisplayFailure() {
        val view = loadedBanner("banner")
        // A second successful fetch on the same view must not produce another onAdViewAdLoaded.
        view.loadAd("banner", DaroBannerType.BANNER)
        looper.idle()
        // Keying this map by unit makes the next fetch for "banner" fail with NETWORK_ERROR, which
        // the view reports as a display failure; the click after it appears nowhere in the
        // expected events.
        DaroAdNetwork.failures["banner"] = DaroAdError.NETWORK_ERROR
        view.loadAd("banner", DaroBannerType.BANNER)
        looper.idle()
        view.performClick()
        assertEquals(
            listOf("onAdViewAdLoaded DaroBannerAdView", "onAdViewAdDisplayFailed ${DaroAdError.NETWORK_ERROR.toMaxDisplayError()}"),
            listener.events,
        )
    }

    @Test
    fun adViewReportsNothingAfterAClose() {
        val view = loadedBanner("banner")
        // A double close gives a single hidden, and neither the click nor attaching the view to a
        // window afterward reports clicked or displayed.
        view.close()
        view.close()
        view.performClick()
        activity.setContentView(FrameLayout(activity).apply { addView(view) })
        looper.idle()
        assertEquals(listOf("onAdViewAdLoaded DaroBannerAdView", "onAdViewAdHidden"), listener.events)
    }

    @Test
    fun nativeLoaderReportsOneOutcomeAndDropsALateAd() {
        DaroAdNetwork.failures["no-fill"] = DaroAdError.NO_FILL
        DaroMaxNativeAdLoader(activity, "no-fill", listener).loadAd()
        // Loading twice on one loader yields one loaded, and the "late" loader, destroyed before
        // the looper runs, reports nothing.
        DaroMaxNativeAdLoader(activity, "native", listener).apply { loadAd(); loadAd() }
        DaroMaxNativeAdLoader(activity, "late", listener).apply { loadAd(); destroy() }
        looper.idle()
        assertEquals("onNativeAdLoadFailed ${DaroAdError.NO_FILL.toMaxLoadError()}", listener.events[0])
        // The text before the first space is the callback name, which strips the asset details
        // that onNativeAdLoaded records.
        assertEquals(listOf("onNativeAdLoaded"), listener.events.drop(1).map { it.substringBefore(' ') })
    }
}
