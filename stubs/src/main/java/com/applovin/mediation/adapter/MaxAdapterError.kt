// Stand-in for the AppLovin MAX SDK: an adapter error, with the ad network's own code and message.
package com.applovin.mediation.adapter

class MaxAdapterError(
    val code: Int,
    val message: String,
    val thirdPartyErrorCode: Int = 0,
    val thirdPartyErrorMessage: String = "",
) {
    constructor(error: MaxAdapterError, thirdPartyErrorCode: Int, thirdPartyErrorMessage: String) :
        this(error.code, error.message, thirdPartyErrorCode, thirdPartyErrorMessage)

    override fun toString() =
        "MaxAdapterError(code=$code, message=$message, thirdPartyErrorCode=$thirdPartyErrorCode, " +
            "thirdPartyErrorMessage=$thirdPartyErrorMessage)"

    /**
     * Codes and messages here are fixed by this stub and need not match the values the MAX SDK
     * gives these errors.
     */
    companion object {
        @JvmField val NO_FILL = MaxAdapterError(1, "No Fill")
        @JvmField val NO_CONNECTION = MaxAdapterError(2, "No Connection")
        @JvmField val TIMEOUT = MaxAdapterError(3, "Timeout")
        @JvmField val SERVER_ERROR = MaxAdapterError(4, "Server Error")
        @JvmField val BAD_REQUEST = MaxAdapterError(5, "Bad Request")
        @JvmField val NOT_INITIALIZED = MaxAdapterError(6, "Not Initialized")
        @JvmField val INVALID_CONFIGURATION = MaxAdapterError(7, "Invalid Configuration")
        @JvmField val INTERNAL_ERROR = MaxAdapterError(8, "Internal Error")
        @JvmField val AD_NOT_READY = MaxAdapterError(9, "Ad Not Ready")
        @JvmField val AD_DISPLAY_FAILED = MaxAdapterError(10, "Ad Display Failed")
    }
}
