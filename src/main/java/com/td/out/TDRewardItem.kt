package com.td.out

/**
 * 奖励内容，取自广告位策略
 */
class TDRewardItem(val rewardName: String, val rewardNumber: String)
