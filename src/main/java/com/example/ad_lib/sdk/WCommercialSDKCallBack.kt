package com.example.ad_lib.sdk

import com.example.ad_lib.sdk.bean.UnAckOrderBean
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

interface WCommercialSDKCallBack {

    /**
     * 初始化 Adjust 的回调
     * @param isSuccess 是否成功
     */
    fun onAdjustCallBack(isSuccess: Boolean) {}

    /*
    * 广告相关
    */
    /**
     * Banner 广告展示的回调
     */
    fun onBannerShow()

    /**
     * 展示失败
     * @param msg 错误信息
     */
    fun onBannerShowFail(msg: String)

    /**
     * Banner 广告移除的回调
     */
    fun onBannerRemoved()

    /**
     * 原生广告展示的回调
     */
    fun onNativeShow()

    /**
     * 展示失败
     * @param msg 错误信息
     */
    fun onNativeShowFail(msg: String)

    /**
     * 原生广告移除的回调
     */
    fun onNativeRemoved()

    /**
     * 激励视频展示的回调
     */
    fun onRewardVideoShow(actualAdType: Int = 1)

    /**
     * 激励视频发放奖励回调
     */
    fun onRewardVideoFinish(actualAdType: Int = 1)

    /**
     * 激励视频关闭的回调
     */
    fun onRewardVideoClose(actualAdType: Int = 1)

    /**
     * 激励视频展示失败
     * @param msg 错误信息
     */
    fun onRewardVideoShowFail(msg: String, actualAdType: Int = 1)

    /**
     * 插屏广告展示的回调
     */
    fun onInterstitialShow(actualAdType: Int = 2)

    /**
     * 插屏广告关闭的回调
     */
    fun onInterstitialClose(actualAdType: Int = 2)

    /**
     * 插屏广告展示失败
     * @param msg 错误信息
     */
    fun onInterstitialShowFail(msg: String, actualAdType: Int = 2)

    /**
     * 触发主动评价不符合条件的时候的回调
     */
    fun onReviewTriggerFail(errorMsg: String)

    /**
     * 查询商品信息的数据
     * @param productList 商品信息列表
     */
    fun onProductsFetched(productList: List<ProductInfo>)

    /**
     * 购买成功
     * @param purchases 消费商品信息
     */
    fun onPurchaseSuccess(purchases: PurchaseInfo)

    /**
     * 购买失败
     */
    fun onPurchaseFail(productId: String, errorCode: Int, errorTypeName: String, errorMsg: String)

    /**
     * 确认订单的回调
     * @param isSuccess 是否成功
     */
    fun onAckPurchaseCallBack(isSuccess: Boolean, errorMsg: String)

    /**
     * 查询已购商品的回调
     */
    fun onPurchasedProductsFetched(productType: ProductType, purchases: List<PurchaseInfo>)

    /**
     * 查询未Ack订单的回调
     * @param unAckPurchaseList 未ack订单列表
     */
    fun onUnAckPurchaseListFetched(unAckPurchaseList: List<UnAckOrderBean>)

    fun onBMSConfigCallBack(isSuccess: Boolean, configJsonStr: String)

    fun onFCMTokenCallBack(isSuccess: Boolean, token: String, errorMsg: String)

    fun onPushMessageClick(pushId: String)
}
