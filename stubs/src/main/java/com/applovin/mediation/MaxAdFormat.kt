// Stand-in for the AppLovin MAX SDK: the ad formats that the adapter names. LEADER is an ad-view
// format that the adapter does not serve.
package com.applovin.mediation

enum class MaxAdFormat { BANNER, LEADER, MREC, NATIVE }
