// Stand-in for the AppLovin MAX SDK: the base class of mediation adapters, which keeps the SDK
// that wraps the adapter and the reward configured for the next rewarded ad.
package com.applovin.mediation.adapters

import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.sdk.AppLovinSdk

abstract class MediationAdapterBase(private val sdk: AppLovinSdk) : MaxAdapter {
    protected var reward = MaxReward("", 0)
        private set
    private var alwaysRewardUser = false

    fun getWrappingSdk(): AppLovinSdk = sdk

    /**
     * Reads the reward from the server parameters: its label under [REWARD_LABEL], its amount
     * under [REWARD_AMOUNT] and the always-reward flag under [ALWAYS_REWARD_USER].
     */
    protected fun configureReward(parameters: MaxAdapterResponseParameters) {
        val server = parameters.serverParameters
        reward = MaxReward(server.getString(REWARD_LABEL).orEmpty(), server.getInt(REWARD_AMOUNT))
        alwaysRewardUser = server.getBoolean(ALWAYS_REWARD_USER)
    }

    protected fun shouldAlwaysRewardUser(): Boolean = alwaysRewardUser

    companion object {
        const val REWARD_LABEL = "reward_label"
        const val REWARD_AMOUNT = "reward_amount"
        const val ALWAYS_REWARD_USER = "always_reward_user"
    }
}
