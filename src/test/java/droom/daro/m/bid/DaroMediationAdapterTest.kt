/*
 * End-to-end Robolectric tests that call DaroMediationAdapter the way MAX would, through
 * MaxHostParameters and a recording MaxHostListener. They cover initialization and its app_id
 * check, reported versions and thread flags, and how privacy signals reach the bridge. They also
 * cover the load, show, click and hide sequence of each format, the reward rules of the rewarded
 * format, and what onDestroy and a repeated load silence. Fullscreen ads appear as Robolectric
 * dialogs that the tests read, click and dismiss.
 */
package droom.daro.m.bid

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdapter.InitializationStatus
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapters.MediationAdapterBase
import com.applovin.sdk.AppLovinSdk
import droom.daro.ad.adapter.DaroSdkAdapterBridge
import droom.daro.ad.rewarded.DaroRewardedAdLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DaroMediationAdapterTest {
    private val looper = shadowOf(Looper.getMainLooper())
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val sdk = AppLovinSdk()
    /**
     * JUnit builds a new instance of this class for each test, so the adapter, listener and
     * initResults start empty every time.
     */
    private val adapter = DaroMediationAdapter(sdk)
    private val listener = MaxHostListener()

    private val initResults = mutableListOf<Pair<InitializationStatus, String?>>()

    @Before
    fun initialize() {
        DaroSdkAdapterBridge.reset()
        // The app_id is padded with spaces so that initializeTrimsTheAppId... can check that the
        // bridge stores it trimmed; the success this records is the first entry of initResults.
        adapter.initialize(MaxHostParameters(serverParameters = appId(" daro-app ")), activity) { status, message ->
            initResults += status to message
        }
    }

    private fun appId(id: String) = Bundle().apply { putString("app_id", id) }

    private fun unit(id: String, server: Bundle = Bundle()) = MaxHostParameters(id, server)

    /**
     * The fullscreen creative is the first child of the latest dialog's content view, a TextView,
     * which tests read and click.
     */
    private fun creative() = ShadowDialog.getLatestDialog()
        .findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as TextView

    private fun closeDialog() {
        // Dismissing posts the close handling, so the looper is idled before events are read.
        ShadowDialog.getLatestDialog().dismiss()
        looper.idle()
    }

    @Test
    fun initializeTrimsTheAppIdAndFailsWithoutOne() {
        assertEquals("daro-app", DaroSdkAdapterBridge.appId)
        DaroSdkAdapterBridge.reset()
        // unit("") carries an empty server bundle, so there is no app_id and initialization must
        // fail with this exact message and leave the bridge uninitialized.
        adapter.initialize(unit(""), activity) { status, message -> initResults += status to message }
        assertEquals(
            listOf(
                InitializationStatus.INITIALIZED_SUCCESS to null,
                InitializationStatus.INITIALIZED_FAILURE to "Daro app_id is missing from MAX custom network configuration",
            ),
            initResults,
        )
        assertFalse(DaroSdkAdapterBridge.isInitialized())
    }

    @Test
    fun versionsAndUiThreadFlags() {
        assertEquals("26.9.1700", adapter.getSdkVersion())
        assertEquals("2.0.2", adapter.getAdapterVersion())
        // Every format, LEADER included, must ask MAX for the UI thread for loads and shows.
        assertTrue(adapter.shouldInitializeOnUiThread() && adapter.shouldDestroyOnUiThread())
        assertTrue(MaxAdFormat.entries.all { adapter.shouldLoadAdsOnUiThread(it) && adapter.shouldShowAdsOnUiThread(it) })
    }

    @Test
    fun privacySignalsReachDaroOnInitializeAndOnLoad() {
        val consent = MaxHostParameters(serverParameters = appId("a"), userConsent = true, consentString = "c1")
        adapter.initialize(consent, activity) { _, _ -> }
        // Initialization forwards consent and consent string; the age flag stays null because
        // these parameters leave it unset.
        assertEquals(Triple(true, "c1", null), signals())
        val load = MaxHostParameters("unit", userConsent = false, consentString = "c2", isAgeRestrictedUser = true)
        adapter.loadInterstitialAd(load, activity, listener)
        // A load forwards all three signals again, overwriting the values from initialize.
        assertEquals(Triple(false, "c2", true), signals())
    }

    private fun signals() = with(DaroSdkAdapterBridge) { Triple(hasUserConsent, consentString, isAgeRestrictedUser) }

    @Test
    fun bannerAndMrecLoadDisplayClickAndDestroy() {
        adapter.loadAdViewAd(unit("banner"), MaxAdFormat.BANNER, activity, listener)
        looper.idle()
        val banner = listener.adView!!
        // Attaching the banner to a window is what produces onAdViewAdDisplayed in the expected
        // list.
        activity.setContentView(FrameLayout(activity).apply { addView(banner) })
        looper.idle()
        banner.performClick()
        adapter.loadAdViewAd(unit("mrec"), MaxAdFormat.MREC, activity, listener)
        // The earlier banner is detached as soon as the MREC load starts, before the looper runs,
        // so a new ad-view load replaces the old view.
        assertNull(banner.parent)
        looper.idle()
        // LEADER gets no idle before the assertion, so its INVALID_CONFIGURATION failure must be
        // reported synchronously.
        adapter.loadAdViewAd(unit("leader"), MaxAdFormat.LEADER, activity, listener)
        assertEquals(
            listOf(
                "onAdViewAdLoaded DaroBannerAdView", "onAdViewAdDisplayed", "onAdViewAdClicked",
                "onAdViewAdLoaded DaroBannerAdView", "onAdViewAdLoadFailed ${MaxAdapterError.INVALID_CONFIGURATION}",
            ),
            listener.events,
        )
    }

    @Test
    fun interstitialLoadShowClickHideMuted() {
        // Showing before any load must fail with AD_NOT_READY and must not stop the later load.
        adapter.showInterstitialAd(unit("inter"), activity, listener)
        // Mute is set before the load, and the creative's text must end with "muted".
        sdk.settings.isMuted = true
        adapter.loadInterstitialAd(unit("inter"), activity, listener)
        looper.idle()
        adapter.showInterstitialAd(unit("inter"), activity, listener)
        assertTrue(creative().text.endsWith("muted"))
        creative().performClick()
        closeDialog()
        assertEquals(
            listOf(
                "onInterstitialAdDisplayFailed ${MaxAdapterError.AD_NOT_READY}", "onInterstitialAdLoaded",
                "onInterstitialAdDisplayed", "onInterstitialAdClicked", "onInterstitialAdHidden",
            ),
            listener.events,
        )
    }

    /**
     * The reward comes from the show-time server parameters, not the load's; the final idle runs
     * any pending timer after the close, to prove no reward arrives after hidden.
     */
    private fun showRewarded(watchedMs: Long, always: Boolean) {
        adapter.loadRewardedAd(unit("rewarded"), activity, listener)
        looper.idle()
        val reward = Bundle().apply {
            putString(MediationAdapterBase.REWARD_LABEL, "coins")
            putInt(MediationAdapterBase.REWARD_AMOUNT, 5)
            putBoolean(MediationAdapterBase.ALWAYS_REWARD_USER, always)
        }
        adapter.showRewardedAd(unit("rewarded", reward), activity, listener)
        looper.idleFor(Duration.ofMillis(watchedMs))
        closeDialog()
        looper.idleFor(Duration.ofMillis(DaroRewardedAdLoader.WATCH_TIME_MS))
    }

    @Test
    fun rewardedPaysTheShowTimeRewardOnceBeforeHiddenWhenWatchedOrWhenAlwaysRewarded() {
        val rewarded = listOf("onRewardedAdLoaded", "onRewardedAdDisplayed", "onUserRewarded ${MaxReward("coins", 5)}")
        showRewarded(DaroRewardedAdLoader.WATCH_TIME_MS, always = false)
        showRewarded(1_000, always = false)
        showRewarded(1_000, always = true)
        val hidden = listOf("onRewardedAdHidden")
        // The full watch pays, the 1,000 ms watch does not (only loaded and displayed), and
        // always-reward pays anyway; this relies on 1,000 ms being less than WATCH_TIME_MS, and
        // the reward always precedes hidden.
        assertEquals(rewarded + hidden + rewarded.take(2) + hidden + rewarded + hidden, listener.events)
    }

    @Test
    fun nativeAdAssetsMediaViewAndInteraction() {
        adapter.loadNativeAd(unit("native"), activity, listener)
        looper.idle()
        val ad = listener.nativeAd!!
        assertEquals(
            "onNativeAdLoaded format=NATIVE title=Daro ad native advertiser=Daro advertiser " +
                "body=A native ad for native callToAction=Open starRating=4.5 " +
                "icon=content://droom.daro.ad/native/icon mainImage=content://droom.daro.ad/native/main mediaView=View",
            listener.events.single(),
        )
        val cta = Button(activity)
        // The first prepareForInteraction returns true and reports one displayed; the second call
        // must not report displayed again.
        assertTrue(ad.prepareForInteraction(listOf(cta), FrameLayout(activity)))
        ad.prepareForInteraction(listOf(cta), FrameLayout(activity))
        cta.performClick()
        // Both the registered call-to-action button and the media view report a click each.
        ad.getMediaView()!!.performClick()
        assertEquals(listOf("onNativeAdDisplayed", "onNativeAdClicked", "onNativeAdClicked"), listener.events.drop(1))
    }

    @Test
    fun onDestroySilencesEveryLoaderAndANewLoadReplacesTheOld() {
        val first = MaxHostListener()
        adapter.loadInterstitialAd(unit("inter"), activity, first)
        // The second load of the same format replaces the first, so the first listener never hears
        // of the load even after idle.
        adapter.loadInterstitialAd(unit("inter"), activity, listener)
        looper.idle()
        adapter.loadAdViewAd(unit("banner"), MaxAdFormat.BANNER, activity, listener)
        adapter.loadNativeAd(unit("native"), activity, listener)
        adapter.loadRewardedAd(unit("rewarded"), activity, listener)
        // onDestroy comes before the looper runs, so the banner, native and rewarded loads never
        // report; the interstitial already loaded still cannot be shown afterward.
        adapter.onDestroy()
        looper.idle()
        adapter.showInterstitialAd(unit("inter"), activity, listener)
        adapter.showRewardedAd(unit("rewarded"), activity, listener)
        assertEquals(emptyList<String>(), first.events)
        assertEquals(
            listOf(
                "onInterstitialAdLoaded", "onInterstitialAdDisplayFailed ${MaxAdapterError.AD_NOT_READY}",
                "onRewardedAdDisplayFailed ${MaxAdapterError.AD_NOT_READY}",
            ),
            listener.events,
        )
    }
}
