package droom.daro.ad.max

// Lets only the first load outcome through; everything after it or after destroy is ignored.
internal class DaroMaxNativeLoadState {

    private var loaded = false
    private var terminal = false
    private var destroyed = false

    /**
     * True only after a success and before destroy. A failure can't follow a success, so terminal
     * is set here only by destroy.
     */
    fun isActiveLoaded(): Boolean = loaded && !terminal && !destroyed

    fun acceptSuccess(): Boolean {
        if (destroyed || terminal || loaded) return false
        loaded = true
        return true
    }

    fun acceptFailure(): Boolean {
        if (destroyed || terminal || loaded) return false
        terminal = true
        return true
    }

    /**
     * Terminal is set as well, so a success or failure arriving after destroy is refused.
     */
    fun destroy() {
        destroyed = true
        terminal = true
    }
}
