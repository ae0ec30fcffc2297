/*
 * Converts Daro error codes into MAX adapter errors. Load errors pick a MAX category for each
 * code, and display errors always use AD_DISPLAY_FAILED. Both keep the Daro ordinal and name as
 * the third-party code and message.
 */
package droom.daro.ad.max

import com.applovin.mediation.adapter.MaxAdapterError
import droom.daro.ad.core.model.DaroAdError

/**
 * The when has no else branch, so a new DaroAdError entry must be mapped here before the code
 * compiles.
 */
internal fun DaroAdError.toMaxLoadError(): MaxAdapterError = when (this) {
    DaroAdError.NETWORK_ERROR -> MaxAdapterError.NO_CONNECTION
    DaroAdError.NO_FILL -> MaxAdapterError.NO_FILL
    DaroAdError.TIMEOUT -> MaxAdapterError.TIMEOUT
    DaroAdError.INVALID_RESPONSE -> MaxAdapterError.SERVER_ERROR
    DaroAdError.INVALID_MARKUP,
    DaroAdError.PARSING_ERROR,
    -> MaxAdapterError.BAD_REQUEST
    DaroAdError.SDK_NOT_INITIALIZED -> MaxAdapterError.NOT_INITIALIZED
    DaroAdError.NOT_SUPPORTED_AD_FORMAT -> MaxAdapterError.INVALID_CONFIGURATION
    DaroAdError.INTERNAL_ERROR,
    DaroAdError.UNKNOWN,
    -> MaxAdapterError.INTERNAL_ERROR
}.let { mapped ->
    MaxAdapterError(mapped, ordinal, name)
}

internal fun DaroAdError.toMaxDisplayError(): MaxAdapterError = MaxAdapterError(
    MaxAdapterError.AD_DISPLAY_FAILED,
    ordinal,
    name,
)
