// Stand-in for the AppLovin MAX SDK, which no registry here serves: the SDK object and the one
// setting that the adapter reads.
package com.applovin.sdk

class AppLovinSdk {
    val settings = AppLovinSdkSettings()
}

class AppLovinSdkSettings {
    var isMuted: Boolean = false
}
