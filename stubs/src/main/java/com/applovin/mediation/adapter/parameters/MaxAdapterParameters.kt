// Stand-in for the AppLovin MAX SDK: the parameters that MAX hands to an adapter. MAX implements
// them; here the example host and the tests do.
package com.applovin.mediation.adapter.parameters

import android.os.Bundle

interface MaxAdapterParameters {
    val serverParameters: Bundle
    val isTesting: Boolean
    val consentString: String?
    val isAgeRestrictedUser: Boolean?
    fun hasUserConsent(): Boolean?
}

interface MaxAdapterInitializationParameters : MaxAdapterParameters

interface MaxAdapterResponseParameters : MaxAdapterParameters {
    val thirdPartyAdPlacementId: String
}
