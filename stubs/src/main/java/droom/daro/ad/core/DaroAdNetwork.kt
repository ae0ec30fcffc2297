// Stand-in only, not part of the Daro ads SDK: the ad network's answers. Every fetch answers later
// on the main looper, never inside the call that asked.
package droom.daro.ad.core

import android.os.Handler
import android.os.Looper
import droom.daro.ad.core.model.DaroAdError

object DaroAdNetwork {
    /** Ad unit id to the error that a fetch for that unit fails with; an unlisted unit fills. */
    val failures: MutableMap<String, DaroAdError> = mutableMapOf()

    /** Answers null for a fill, else the unit's error. */
    internal fun fetch(adUnitId: String, onAnswer: (DaroAdError?) -> Unit) {
        val failure = failures[adUnitId]
        Handler(Looper.getMainLooper()).post { onAnswer(failure) }
    }
}
