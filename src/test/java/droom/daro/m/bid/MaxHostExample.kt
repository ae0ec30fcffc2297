/*
 * A runnable walkthrough, not a check: it initializes the adapter and then loads and shows a
 * banner, an interstitial, a rewarded ad and a native ad in turn before calling onDestroy. With
 * echo on, the listener prints every callback, and the completion listener prints the
 * initialization result. It asserts nothing.
 */
package droom.daro.m.bid

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapters.MediationAdapterBase
import com.applovin.sdk.AppLovinSdk
import droom.daro.ad.rewarded.DaroRewardedAdLoader
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Plays MAX's part once, on the main thread, and prints what comes back. Run it with
 * `mvn -B test -Dtest=MaxHostExample`.
 */
@RunWith(RobolectricTestRunner::class)
class MaxHostExample {
    @Test
    fun run() {
        val looper = shadowOf(Looper.getMainLooper())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = DaroMediationAdapter(AppLovinSdk())
        // With echo on, every callback is printed as it is recorded.
        val listener = MaxHostListener(echo = true)

        val appId = Bundle().apply { putString("app_id", "daro-example-app") }
        adapter.initialize(MaxHostParameters(serverParameters = appId), activity) { status, message ->
            println("onCompletion $status $message")
        }

        adapter.loadAdViewAd(MaxHostParameters("banner-unit"), MaxAdFormat.BANNER, activity, listener)
        looper.idle()
        // Attaching the loaded banner to a window is what triggers its displayed callback.
        activity.setContentView(FrameLayout(activity).apply { addView(listener.adView) })
        looper.idle()

        adapter.loadInterstitialAd(MaxHostParameters("interstitial-unit"), activity, listener)
        looper.idle()
        adapter.showInterstitialAd(MaxHostParameters("interstitial-unit"), activity, listener)
        // Dismissing the dialog closes the interstitial; the idle runs the posted hidden callback.
        ShadowDialog.getLatestDialog().dismiss()
        looper.idle()

        // With no ALWAYS_REWARD_USER flag, getBoolean reads false, so this ad pays only because
        // the full watch time passes before the dismiss.
        val reward = Bundle().apply {
            putString(MediationAdapterBase.REWARD_LABEL, "coins")
            putInt(MediationAdapterBase.REWARD_AMOUNT, 10)
        }
        adapter.loadRewardedAd(MaxHostParameters("rewarded-unit"), activity, listener)
        looper.idle()
        adapter.showRewardedAd(MaxHostParameters("rewarded-unit", reward), activity, listener)
        looper.idleFor(Duration.ofMillis(DaroRewardedAdLoader.WATCH_TIME_MS))
        ShadowDialog.getLatestDialog().dismiss()
        looper.idle()

        adapter.loadNativeAd(MaxHostParameters("native-unit"), activity, listener)
        looper.idle()
        // The safe call skips this if the native load failed; an empty list registers no clickable
        // views.
        listener.nativeAd?.prepareForInteraction(emptyList(), FrameLayout(activity))

        adapter.onDestroy()
        println("onDestroy")
    }
}
