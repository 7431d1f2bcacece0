package com.evlaLin.mediation.sdk.bean

fun AdStrategyItem.adCondConfig() = AdCondConfig(ad_cond)
