/*
 * Lists the host-facing callbacks for login, attribution, notifications, ads and billing; every
 * method has an empty default body, so a host overrides only the ones it needs.
 */
package com.evlaLin.mediation.sdk

import com.evlaLin.mediation.sdk.bean.LoginResponse
import com.evlaLin.mediation.sdk.bean.UnAckOrderBean
import com.evlaLin.mediation.sdk.enums.AdErrorCode
import com.evlaLin.mediation.sdk.enums.LoginState
import com.evlaLin.mediation.sdk.enums.ProductType
import com.evlaLin.mediation.sdk.enums.UserType
import com.evlaLin.mediation.sdk.models.ProductInfo
import com.evlaLin.mediation.sdk.models.PurchaseInfo

/**
 * What the SDK reports to the host (registered with EvlaLinSdk.registerSdkListener).
 * Ad callbacks carry the scene (placement) id the host asked for.
 */
interface EvlaLinSdkListener {
    /**
     * gaid may be null; userType is NORMAL, TEST or RISK.
     */
    fun onSdkInitCompleted(gaid: String?, userType: UserType) {}
    fun onSdkLogin(isSuccess: Boolean, data: LoginResponse?, errorMsg: String?) {}
    /**
     * state is one of the LoginState values, such as LOGIN_GP_SUCCESS or LOGIN_DEVICE_CONFLICT.
     */
    fun onGpLoginCallBack(state: LoginState, msg: String) {}
    fun onDataTransferCallBack(oldId: String, newId: String) {}
    /**
     * Receives the Adjust attribution fields as separate strings.
     */
    fun onAdjustCallBack(isSuccess: Boolean, network: String, campaign: String, adgroup: String, creative: String) {}
    fun onNotificationPermissionResult(isGranted: Boolean) {}
    fun onPushMessageClick(pushId: String) {}

    /**
     * Each ad format has a show callback, a close or removal callback and a show-failure callback;
     * scene may be null, and failures carry an AdErrorCode.
     */
    fun onRewardVideoShow(scene: String?) {}
    fun onRewardVideoClose(scene: String?, isRewarded: Boolean) {}
    fun onRewardVideoShowFail(scene: String?, error: AdErrorCode) {}
    fun onInterstitialShow(scene: String?) {}
    fun onInterstitialClose(scene: String?) {}
    fun onInterstitialShowFail(scene: String?, error: AdErrorCode) {}
    fun onBannerShow(scene: String?) {}
    fun onBannerRemoved(scene: String?) {}
    fun onBannerShowFail(scene: String?, error: AdErrorCode) {}
    fun onNativeShow(scene: String?) {}
    fun onNativeRemoved(scene: String?) {}
    fun onNativeShowFail(scene: String?, error: AdErrorCode) {}

    fun onProductsFetched(productList: List<ProductInfo>) {}
    /**
     * PurchaseInfo pairs the bought ProductInfo with the Play Purchase.
     */
    fun onPurchaseSuccess(purchase: PurchaseInfo) {}
    fun onPurchaseFail(productId: String, errorCode: Int, errorTypeName: String, errorMsg: String) {}
    fun onAckPurchaseCallBack(isSuccess: Boolean, errorMsg: String?) {}
    /**
     * productType is INAPP, SUBS or COMBINED.
     */
    fun onPurchasedProductsFetched(productType: ProductType, purchases: List<PurchaseInfo>) {}
    fun onUnAckPurchaseListFetched(unAckPurchaseList: List<UnAckOrderBean>) {}
}
