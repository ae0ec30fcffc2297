// Stand-in for the AppLovin MAX SDK: the reward paid to a user.
package com.applovin.mediation

data class MaxReward(val label: String, val amount: Int)
