// Stand-in for the Daro ads SDK, its maker's and not served here: why a fetch failed.
package droom.daro.ad.core.model

enum class DaroAdError {
    NETWORK_ERROR,
    NO_FILL,
    TIMEOUT,
    INVALID_RESPONSE,
    INVALID_MARKUP,
    PARSING_ERROR,
    SDK_NOT_INITIALIZED,
    NOT_SUPPORTED_AD_FORMAT,
    INTERNAL_ERROR,
    UNKNOWN,
}
