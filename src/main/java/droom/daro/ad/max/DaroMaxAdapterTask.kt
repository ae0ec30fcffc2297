package droom.daro.ad.max

/**
 * One load of one ad format, as DaroMediationAdapter holds it. destroy() ends it.
 */
internal interface DaroMaxAdapterTask {
    fun destroy()
}
