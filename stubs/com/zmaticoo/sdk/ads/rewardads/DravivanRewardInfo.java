// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
package com.zmaticoo.sdk.ads.rewardads;

/** The reward of a finished rewarded video; the stand-in's carries no amount (none is configured here). */
public class DravivanRewardInfo {
}
