/*
 * Receives the MAX-facing events that DaroMaxFullscreenLifecycle produces; each loader implements
 * it by forwarding to its own MAX listener.
 */
package droom.daro.ad.max

import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdapterError

internal interface DaroMaxFullscreenSink {
    fun onLoaded()
    fun onLoadFailed(error: MaxAdapterError)
    fun onDisplayed()
    fun onClicked()
    fun onHidden()
    fun onDisplayFailed(error: MaxAdapterError)
    fun onRewarded(reward: MaxReward)
}
