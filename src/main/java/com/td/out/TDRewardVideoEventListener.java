package com.td.out;

import androidx.annotation.NonNull;

import com.td.core.TDError;
import com.td.core.base.ad.BaseAdEventListener;

/**
 * Deprecated rewarded-video listener that adds reward callbacks: success with a TDRewardItem,
 * failure with no argument, and a show failure with a TDError.
 */
@kotlin.Deprecated(message = "Please use TDRewardVideoAdListener instead!")
public interface TDRewardVideoEventListener extends BaseAdEventListener {

    void onRewardedSuccess(@NonNull TDRewardItem reward);
    void onRewardedFail();
    void onAdShowedFail(@NonNull TDError error);

}
