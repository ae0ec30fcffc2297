/*
 * Holds the state machine shared by the fullscreen loaders, turning raw Daro callbacks into
 * ordered MAX events on the sink. Flags allow one loaded, one displayed, one hidden and at most
 * one rewarded report. isReady gates display, click and reward qualification, and destroy silences
 * every later callback.
 */
package droom.daro.ad.max

import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdapterError
import droom.daro.ad.core.model.DaroAdError

internal class DaroMaxFullscreenLifecycle(
    private val rewarded: Boolean,
    private val rewardProvider: () -> MaxReward,
    private val alwaysRewardProvider: () -> Boolean = { false },
    private val sink: DaroMaxFullscreenSink,
) {
    private var loaded = false
    private var displayed = false
    private var hidden = false
    private var rewardQualified = false
    private var rewardReported = false
    private var terminal = false
    private var destroyed = false

    val isReady: Boolean
        get() = loaded && !terminal && !destroyed

    fun onFetchSucceeded() {
        if (destroyed || terminal || loaded) return
        loaded = true
        sink.onLoaded()
    }

    fun onFetchFailed(error: DaroAdError) {
        if (destroyed || terminal) return
        terminal = true
        // A failure after load has already been reported to MAX as loaded, so it is reported as a
        // display failure.
        if (loaded) {
            sink.onDisplayFailed(error.toMaxDisplayError())
        } else {
            sink.onLoadFailed(error.toMaxLoadError())
        }
    }

    // This is used for checks made before any fetch. It passes an already-built MAX error straight
    // to the sink without mapping it.
    fun onLoadRejected(error: MaxAdapterError) {
        if (destroyed || terminal) return
        terminal = true
        sink.onLoadFailed(error)
    }

    fun onOpenedOrImpression() {
        if (!isReady || displayed) return
        displayed = true
        sink.onDisplayed()
    }

    fun onClicked() {
        if (isReady) sink.onClicked()
    }

    fun onRewardQualified() {
        if (rewarded && isReady) rewardQualified = true
    }

    fun onClosed() {
        if (destroyed || terminal || !loaded || hidden) return
        hidden = true
        terminal = true
        // The reward is paid on close only when the ad is rewarded and either a qualification
        // arrived while ready or alwaysRewardProvider returns true. The reward is sent before
        // hidden.
        if (rewarded && (rewardQualified || alwaysRewardProvider()) && !rewardReported) {
            rewardReported = true
            sink.onRewarded(rewardProvider())
        }
        sink.onHidden()
    }

    fun onShowWithoutLoadedAd() {
        if (destroyed || terminal) return
        terminal = true
        sink.onDisplayFailed(MaxAdapterError.AD_NOT_READY)
    }

    fun destroy() {
        destroyed = true
        terminal = true
    }
}
