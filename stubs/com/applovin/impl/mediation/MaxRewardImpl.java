// Stand-in for AppLovin MAX (com.applovin:applovin-sdk); only the members this project calls.
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxReward;

public class MaxRewardImpl implements MaxReward {
    public static MaxReward createDefault() {
        return new MaxRewardImpl();
    }
}
