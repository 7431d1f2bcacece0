/*
 * Connects the com.yyogfnu ad SDK to MAX mediation for banner, interstitial, rewarded and native
 * ads. initialize passes the server-side app_id to SDK.init and reports the outcome to MAX. Each
 * load method builds the SDK ad object on the UI thread and forwards its listener events to the
 * matching MAX listener. The interstitial, rewarded and native objects are kept in fields only
 * once their load succeeds, and the show methods and the native view binding read those fields.
 * Native loads also fetch images on a background executor before building the MAX ad back on the
 * UI thread, and onDestroy clears the stored ads.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.applovin.impl.mediation.MaxRewardImpl;
import com.applovin.impl.sdk.utils.BundleUtils;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxNativeAdAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.yyogfnu.sdk.ad.banner.BannerSize;
import com.yyogfnu.sdk.ad.banner.BannerView;
import com.yyogfnu.sdk.ad.interstitial.AdInterstitial;
import com.yyogfnu.sdk.ad.listener.BannerViewListener;
import com.yyogfnu.sdk.ad.listener.InterstitialListener;
import com.yyogfnu.sdk.ad.listener.NativeListener;
import com.yyogfnu.sdk.ad.listener.RewardVideoListener;
import com.yyogfnu.sdk.ad.nativ.AdNative;
import com.yyogfnu.sdk.ad.nativ.NativeAdContainer;
import com.yyogfnu.sdk.ad.video.AdRewardVideo;
import com.yyogfnu.sdk.core.SDK;
import com.yyogfnu.sdk.core.SDKListener;
import com.yyogfnu.sdk.core.others.Error;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ALAppicAdMediationAdapter extends MediationAdapterBase implements MaxAdViewAdapter, MaxInterstitialAdapter, MaxRewardedAdapter,MaxNativeAdAdapter {
    /**
     * Passed as-is to BannerView.setRefreshTimer when the banner_refreshtime custom parameter is
     * absent.
     */
    private static final int DEFAULT_BANNER_REFRESH_TIME = 0;
    /**
     * Seconds that each image future may block in fetchAssets; the custom parameter
     * image_task_timeout_seconds overrides it.
     */
    private static final int DEFAULT_IMAGE_TASK_TIMEOUT_SECONDS = 10;

    /**
     * Fallback code and message used by toMaxAdaptorError and the load-fail log when the SDK hands
     * over a null Error.
     */
    private static final String ERROR_MSG_UNKNOWN = "unknown";
    private static final int ERROR_CODE_UNKNOWN = -1;
    /**
     * Read from the server parameters in initialize, unlike the keys below, which come from the
     * custom parameters.
     */
    private static final String KEY_APPID = "app_id";
    private static final String KEY_BANNER_REFRESH_TIME = "banner_refreshtime";
    /**
     * Read as a string; only the exact value "1" turns muting on (see getIsMuted).
     */
    private static final String KEY_MUTED = "is_muted";


    /**
     * Passed to each format's setDeeplinkTipWithTitle; when the key is absent, the value passed is
     * null.
     */
    private static final String KEY_DEEPLINK_TITLE = "key_dptitle";


    /**
     * Gets the instance hash code appended in the constructor, so log lines from several adapter
     * instances can be told apart.
     */
    private String TAG = "AppicAdapter";


    /**
     * Set when the view is created and again on load success; onDestroy destroys it.
     */
    private BannerView bannerAD;
    /**
     * Set only from the load-success callback, so showInterstitialAd treats null as "not loaded".
     */
    private AdInterstitial interstitialAD;
    private AdRewardVideo rvAD;
    private AdNative nativeAD;


    /**
     * MAX creates the adapter with the SDK instance; the base class keeps it, and the constructor
     * only tags the log name.
     */
    public ALAppicAdMediationAdapter(final AppLovinSdk appLovinSdk) {
        super(appLovinSdk);
        TAG += " # " + this.hashCode();
        Log.i(TAG, "ALAppicAdMediationAdapter: create");
    }


    /**
     * Completes with failure at once for a missing or blank app_id; otherwise the outcome waits
     * for the SDK's asynchronous init callback.
     */
    @Override
    public void initialize(final MaxAdapterInitializationParameters parameters, final Activity activity,
                           final MaxAdapter.OnCompletionListener onCompletionListener){
        final String appID = parameters.getServerParameters().getString(KEY_APPID);

        Log.i(TAG, "initialize with appID: " + appID);
        Log.i(TAG, "initialize with adUnitID: " + parameters.getAdUnitId());

        // isEmpty also covers a null value, and the trimmed check rejects whitespace: "  " trims
        // to "" and fails without SDK.init being called.
        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(appID.trim())) {
            onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, null);
            return;
        }
        // The application context is used, not the activity, so the SDK does not hold on to a
        // screen that may be destroyed.
        SDK.init(getContext(activity), appID, new SDKListener() {
            @Override
            public void onSDKInitializeSuccess() {
                onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
            }

            @Override
            public void onSDKInitializeFail(Error error) {
                onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, null);
            }
        });
    }

    @Override
    public String getSdkVersion() {
        return SDK.getSdkVersion();
    }

    @Override
    public String getAdapterVersion() {
        return SDK.getSdkVersion();
    }

    /**
     * Destroys and nulls each stored ad so later show calls report AD_NOT_READY and pending native
     * steps see null and stop.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        if (interstitialAD != null){
            interstitialAD.destroy();
            interstitialAD = null;
        }
        if (rvAD != null){
            rvAD = null;
        }
        if (bannerAD != null){
            bannerAD.destroy();
            bannerAD = null;
        }
        if(nativeAD!=null){
            nativeAD.destroy();
            nativeAD =null;
        }
    }


    /**
     * Prefers the activity's application context; without an activity it falls back to the base
     * class's application context.
     */
    private Context getContext(final Activity activity) {
        return (activity != null) ?activity.getApplicationContext() :getApplicationContext();
    }

    /**
     * Returns the activity's content frame, or null when no activity is given.
     */
    private FrameLayout getRootViewFromActivity(final Activity activity) {
        return (activity != null) ? (FrameLayout) activity.findViewById(android.R.id.content) : null;
    }




    /**
     * Loads a banner on the UI thread; success hands the SDK's BannerView itself to MAX as the ad
     * view.
     */
    @Override
    public void loadAdViewAd(final MaxAdapterResponseParameters maxAdapterResponseParameters,
                             final MaxAdFormat maxAdFormat, final Activity activity,
                             final MaxAdViewAdapterListener listener) {
        final String adSlotID = maxAdapterResponseParameters.getThirdPartyAdPlacementId();
        Log.i(TAG, "loadAdViewAd: "+adSlotID);
        AppLovinSdkUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Starts at 320x50 so a null context still gets a phone-sized banner; tablets
                // switch to 728x90.
                BannerSize appicAdSize = BannerSize.Size320x50;
                Context appicAdContext = getContext(activity);
                if (appicAdContext != null) {
                    appicAdSize = AppLovinSdkUtils.isTablet(appicAdContext) ?  BannerSize.Size728x90 : BannerSize.Size320x50;
                }
                // The field is assigned before load so the setup calls below and onDestroy can
                // reach it while the load is pending.
                bannerAD = new BannerView(adSlotID, appicAdSize, new BannerViewListener() {
                    @Override
                    public void onBannerViewLoadSuccess(BannerView bannerView) {
                        Log.i(TAG, "onBannerViewLoadSuccess: ");
                        bannerAD =bannerView;
                        listener.onAdViewAdLoaded(bannerView);
                    }

                    @Override
                    public void onBannerViewLoadFail(BannerView bannerView, Error error) {
                        listener.onAdViewAdLoadFailed(toMaxAdaptorError(error));
                    }

                    @Override
                    public void onBannerViewPresentSuccess(BannerView bannerView) {
                        listener.onAdViewAdDisplayed();
                    }
                    @Override
                    public void onBannerViewClick(BannerView bannerView) {
                        listener.onAdViewAdClicked();
                    }


                });
                // Accepted image size comes from the MAX format, while the banner size above comes
                // from the tablet check; the two can differ.
                bannerAD.setImageAcceptedSize(maxAdFormat.getSize().getWidth(),maxAdFormat.getSize().getHeight());
                bannerAD.setDeeplinkTipWithTitle(getStringParameter(maxAdapterResponseParameters,KEY_DEEPLINK_TITLE,null));

                // BundleUtils falls back to the default when the key is missing from the custom
                // parameters.
                int refreshTime = BundleUtils.getInt(KEY_BANNER_REFRESH_TIME, DEFAULT_BANNER_REFRESH_TIME, maxAdapterResponseParameters.getCustomParameters());
                bannerAD.setRefreshTimer(refreshTime);

                bannerAD.load();
            }
        });

    }


    /**
     * Loads an interstitial on the UI thread; the SDK object lives in a local until the load
     * succeeds.
     */
    @Override
    public void loadInterstitialAd(MaxAdapterResponseParameters maxAdapterResponseParameters, Activity activity, MaxInterstitialAdapterListener maxInterstitialAdapterListener) {
        String slotID = maxAdapterResponseParameters.getThirdPartyAdPlacementId();
        Log.i(TAG, "loadInterstitialAd: "+slotID);
        // The mute flag is read on the calling thread and captured by the runnable.
        boolean mute = getIsMuted(maxAdapterResponseParameters);

        AppLovinSdkUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This local shadows the field; the field is written only in
                // onInterstitialLoadSuccess, so a failed load leaves any earlier value untouched.
                AdInterstitial interstitialAD = new AdInterstitial(slotID, new InterstitialListener() {
                    @Override
                    public void onInterstitialLoadSuccess(AdInterstitial adInterstitial) {
                        ALAppicAdMediationAdapter.this.interstitialAD = adInterstitial;
                        Log.i(TAG, "onInterstitialLoadSuccess: ");
                        maxInterstitialAdapterListener.onInterstitialAdLoaded();
                    }

                    @Override
                    public void onInterstitialLoadFail(AdInterstitial adInterstitial, Error error) {
                        Log.i(TAG, "onInterstitialLoadFail: "+(error != null ? error.getMsg() : ERROR_MSG_UNKNOWN));
                        maxInterstitialAdapterListener.onInterstitialAdLoadFailed(toMaxAdaptorError(error));
                    }

                    @Override
                    public void onInterstitialPresentSuccess(AdInterstitial adInterstitial) {
                        maxInterstitialAdapterListener.onInterstitialAdDisplayed();
                    }

                    @Override
                    public void onInterstitialPresentFail(AdInterstitial adInterstitial, Error error) {
                        maxInterstitialAdapterListener.onInterstitialAdDisplayFailed(toMaxAdaptorError(error));
                    }

                    @Override
                    public void onInterstitialClick(AdInterstitial adInterstitial) {
                        maxInterstitialAdapterListener.onInterstitialAdClicked();
                    }

                    @Override
                    public void onInterstitialDismiss(AdInterstitial adInterstitial) {
                        maxInterstitialAdapterListener.onInterstitialAdHidden();
                    }

                    // The background and landing-page callbacks are not relayed to MAX.
                    @Override
                    public void onInterstitialApplicationWillEnterBackground(AdInterstitial adInterstitial) {

                    }

                    @Override
                    public void onInterstitialDidDismissLanding(AdInterstitial adInterstitial) {

                    }

                    @Override
                    public void onInterstitialDidPresentLanding(AdInterstitial adInterstitial) {

                    }
                });
                // Mute must be set before load() so the loaded ad uses it.
                interstitialAD.setMute(mute);
                interstitialAD.load();
            }
        });
    }

    /**
     * Presents the last interstitial that loaded successfully, or reports AD_NOT_READY when none
     * is stored or onDestroy has cleared it.
     */
    @Override
    public void showInterstitialAd(final MaxAdapterResponseParameters maxAdapterResponseParameters,
                                   final Activity activity, final MaxInterstitialAdapterListener listener) {
        Log.i(TAG, "showInterstitialAd: "+maxAdapterResponseParameters.getThirdPartyAdPlacementId());
        if (interstitialAD != null ) {
            interstitialAD.presentWithActivity(activity);
        } else {
            listener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
        }
    }


    /**
     * Maps an SDK error to MAX's error type; a null error becomes code -1 with message "unknown".
     */
    public static MaxAdapterError toMaxAdaptorError(final Error error) {
        int errorCode = (error != null) ? error.getCode() : ERROR_CODE_UNKNOWN;
        String errorMessage = (error != null) ? error.getMsg() : ERROR_MSG_UNKNOWN;

        return new MaxAdapterError(errorCode, errorMessage);
    }

    /**
     * Loads a rewarded video on the UI thread with the mute and deeplink-title settings taken from
     * the custom parameters.
     */
    @Override
    public void loadRewardedAd(MaxAdapterResponseParameters maxAdapterResponseParameters,
                               Activity activity, MaxRewardedAdapterListener maxRewardedAdapterListener) {
        final String slotID = maxAdapterResponseParameters.getThirdPartyAdPlacementId();
        Log.i(TAG, "loadRewardedAd: "+slotID);
        AppLovinSdkUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This local shadows the field. this.rvAD is set only on load success.
                AdRewardVideo rvAD =  new AdRewardVideo(slotID, new RewardVideoListener() {
                    @Override
                    public void onRewardVideoLoadSuccess(AdRewardVideo adRewardVideo) {
                        Log.i(TAG, "onAdRewardVideoLoadSuccess: ");
                        ALAppicAdMediationAdapter.this.rvAD = adRewardVideo;
                        maxRewardedAdapterListener.onRewardedAdLoaded();
                    }

                    @Override
                    public void onRewardVideoLoadFail(AdRewardVideo adRewardVideo, Error error) {
                        maxRewardedAdapterListener.onRewardedAdLoadFailed(toMaxAdaptorError(error));
                    }

                    @Override
                    public void onRewardVideoPresentSuccess(AdRewardVideo adRewardVideo) {
                        maxRewardedAdapterListener.onRewardedAdDisplayed();
                    }

                    @Override
                    public void onRewardVideoPresentFail(AdRewardVideo adRewardVideo, Error error) {
                        maxRewardedAdapterListener.onRewardedAdDisplayFailed(toMaxAdaptorError(error));
                    }

                    @Override
                    public void onRewardVideoClick(AdRewardVideo adRewardVideo) {
                        maxRewardedAdapterListener.onRewardedAdClicked();
                    }

                    // MAX gets its default reward when the SDK reports that playback finished,
                    // which is separate from onRewardVideoDismiss.
                    @Override
                    public void onRewardVideoDidPlayComplete(AdRewardVideo adRewardVideo) {
                        maxRewardedAdapterListener.onUserRewarded(MaxRewardImpl.createDefault());
                    }

                    @Override
                    public void onRewardVideoDismiss(AdRewardVideo adRewardVideo) {
                        maxRewardedAdapterListener.onRewardedAdHidden();
                    }
                });
                rvAD.setMute(getIsMuted(maxAdapterResponseParameters));
                rvAD.setDeeplinkTipWithTitle(getStringParameter(maxAdapterResponseParameters,KEY_DEEPLINK_TITLE,null));

                rvAD.load();
            }
        });
    }

    /**
     * Uses the field set on load success; null means nothing has loaded or onDestroy has run, and
     * MAX gets AD_NOT_READY.
     */
    @Override
    public void showRewardedAd(MaxAdapterResponseParameters maxAdapterResponseParameters,
                               Activity activity, MaxRewardedAdapterListener maxRewardedAdapterListener) {
        if (rvAD != null ) {
            rvAD.presentWithViewContainer(activity);
        } else {
            maxRewardedAdapterListener.onRewardedAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
        }
    }



    /**
     * Returns defaultValue when the parameters object is null; otherwise the bundle lookup
     * supplies it for a missing key.
     */
    private boolean getBooleanParameter(MaxAdapterResponseParameters maxAdapterResponseParameters,String key,boolean defaultValue) {
        if (maxAdapterResponseParameters != null){
            return maxAdapterResponseParameters.getCustomParameters().getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Yields true only for the exact string "1": a missing key gives "0" and false, and "true"
     * also gives false. Any Throwable during the lookup gives false.
     */
    private boolean getIsMuted(MaxAdapterResponseParameters maxAdapterResponseParameters){
        try {
            return getStringParameter(maxAdapterResponseParameters,KEY_MUTED,"0").equals("1");
        }catch (Throwable th){
            return false;
        }
    }
    /**
     * Same null rule as getBooleanParameter; a missing key returns defaultValue, which may itself
     * be null.
     */
    private String getStringParameter(MaxAdapterResponseParameters maxAdapterResponseParameters,String key,String defaultValue) {
        if (maxAdapterResponseParameters != null){
            return maxAdapterResponseParameters.getCustomParameters().getString(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Native load runs in three stages: the SDK load on the UI thread, the image fetch on the
     * caching executor, and building the MAX ad back on the UI thread.
     */
    @Override
    public void loadNativeAd(final MaxAdapterResponseParameters maxAdapterResponseParameters,
                             final Activity activity, final MaxNativeAdAdapterListener listener) {
        final String slotID = maxAdapterResponseParameters.getThirdPartyAdPlacementId();
        Log.i(TAG, "loadNativeAd: "+slotID);
        AppLovinSdkUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the other formats, no mute setting is applied here; a video's mute is set
                // later in fetchAssets.
                AdNative adNative = new AdNative(slotID, new NativeListener() {
                    @Override
                    public void onNativeDidLoadSuccess(AdNative adNative) {
                        Log.i(TAG, "onNativeDidLoadSuccess: ");
                        // Stored before the assets are fetched, because fetchAssets and
                        // prepareViewForInteraction read the field and not the callback argument.
                        nativeAD = adNative;

                        // The context is needed for drawable resources and the ImageView, so
                        // without one the load fails at once with INTERNAL_ERROR.
                        Context context = getContext(activity);
                        if (context == null){
                            listener.onNativeAdLoadFailed(MaxAdapterError.INTERNAL_ERROR);
                            return;
                        }

                        // Image downloads block on Future.get, so they run on the executor and not
                        // on the UI thread that delivered this callback.
                        getCachingExecutorService().execute(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    fetchAssets(context);
                                }
                                catch (Throwable th)
                                {
                                    // Any error escaping fetchAssets is reported as a load
                                    // failure, so MAX always hears back from this path.
                                    listener.onNativeAdLoadFailed(MaxAdapterError.INTERNAL_ERROR);
                                }
                            }
                        });

                    }


                    // Starts the icon and large-image downloads, waits for them with a timeout,
                    // then builds the MAX ad on the UI thread.
                    private void fetchAssets(final Context context) {
                        // onDestroy may have cleared the field between the load callback and this
                        // background task.
                        if (nativeAD == null) {
                            listener.onNativeAdLoadFailed(new MaxAdapterError(-5400, "AD instance is destroyed before trying to fetch assets."));
                            return;
                        }

                        // The icon is optional: without an icon URL no future is made, and the ad
                        // is built with a null icon.
                        final String iconUrl = nativeAD.getIconUrl();
                        final Future<Drawable> iconDrawableFuture;
                        if (iconUrl != null) {
                            Log.i(TAG, "loading native icon: " + nativeAD.getIconUrl());
                            iconDrawableFuture = createDrawableFuture(nativeAD.getIconUrl(), context.getResources());
                        } else {
                            iconDrawableFuture = null;
                        }
                        final Future<Drawable> largeImgDrawableFuture;

                        // A video asset replaces the screenshot, so no large image is fetched and
                        // only the video's mute is set.
                        if (nativeAD.getVideo() != null) {
                            nativeAD.getVideo().setMute(getIsMuted(maxAdapterResponseParameters));
                            largeImgDrawableFuture = null;
                        } else {
                            Log.i(TAG, "loading native large img: " + nativeAD.getScreenshotUrl());
                            largeImgDrawableFuture = createDrawableFuture(nativeAD.getScreenshotUrl(), context.getResources());
                        }

                        // Each get below may wait the full timeout, so with the default of 10 the
                        // two waits can take up to about 20 seconds.
                        final int imageTaskTimeoutSeconds = BundleUtils.getInt("image_task_timeout_seconds", DEFAULT_IMAGE_TASK_TIMEOUT_SECONDS, maxAdapterResponseParameters.getCustomParameters());
                        Drawable iconDrawable = null;
                        Drawable largeImgDrawable = null;
                        // Both waits share one try block: if the icon wait throws or times out,
                        // the large image is never read and stays null. Without a video, the build
                        // step then fails with "Missing Native Ad Assets".
                        try {
                            iconDrawable = (iconDrawableFuture != null) ? iconDrawableFuture.get(imageTaskTimeoutSeconds, TimeUnit.SECONDS) : null;
                            largeImgDrawable = (largeImgDrawableFuture != null) ? largeImgDrawableFuture.get(imageTaskTimeoutSeconds, TimeUnit.SECONDS) : null;
                        } catch (Throwable th) {
                            Log.i(TAG, "Image fetching tasks failed");
                        }
                        // Copied into final locals so the UI-thread runnable can capture them.
                        final Drawable finalLargeImgDrawable = largeImgDrawable;
                        final MaxNativeAd.MaxNativeAdImage icon = (iconDrawable != null) ? new MaxNativeAd.MaxNativeAdImage(iconDrawable) : null;

                        AppLovinSdkUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because onDestroy can run while the images
                                // download.
                                if (nativeAD == null) {
                                    listener.onNativeAdLoadFailed(MaxAdapterError.INTERNAL_ERROR);
                                    return;
                                }
                                // Stays null if building throws, which keeps onNativeAdLoaded from
                                // firing after the failure is reported.
                                MaxAPnativeAD maxAPnativeAD = null;
                                try {
                                    View mediaView = null;
                                    // A video takes priority as the media view; otherwise the
                                    // downloaded screenshot is wrapped in an ImageView.
                                    if (nativeAD.getVideo() != null) {
                                        mediaView = nativeAD.getVideo();
                                    } else if (finalLargeImgDrawable != null) {
                                        ImageView largeImgView = new ImageView(context);
                                        largeImgView.setImageDrawable(finalLargeImgDrawable);
                                        mediaView = largeImgView;
                                    }
                                    // A media view is required, so an ad with neither a video nor
                                    // a fetched screenshot fails with code -5400.
                                    if (mediaView == null) {
                                        Log.i(TAG, "got no media view for native ad, just callback load failed");
                                        listener.onNativeAdLoadFailed(new MaxAdapterError(-5400, "Missing Native Ad Assets"));
                                        return;
                                    }
                                    Log.i(TAG, "loaded native ad: title: " + nativeAD.getTitle() + ", desc: " + nativeAD.getDescription() + ", action: " + nativeAD.getActionText());
                                    // Title, body, call to action and icon are passed through as
                                    // the SDK gives them, with icon possibly null.
                                    MaxNativeAd.Builder builder = new MaxNativeAd.Builder()
                                            .setAdFormat(MaxAdFormat.NATIVE)
                                            .setTitle(nativeAD.getTitle())
                                            .setBody(nativeAD.getDescription())
                                            .setCallToAction(nativeAD.getActionText())
                                            .setIcon(icon)
                                            .setMediaView(mediaView);

                                    maxAPnativeAD = new MaxAPnativeAD(builder);

                                } catch (Throwable th) {
                                    Log.i(TAG, "construct native ad view failed");
                                    listener.onNativeAdLoadFailed(MaxAdapterError.INTERNAL_ERROR);
                                }
                                // Reached with a non-null ad only when building succeeded; the
                                // early returns and the catch path skip this.
                                if (maxAPnativeAD != null) {
                                    listener.onNativeAdLoaded(maxAPnativeAD, null);
                                }
                            }
                        });
                    }

                    // Load errors go through toMaxAdaptorError, so a null error becomes code -1
                    // "unknown".
                    @Override
                    public void onNativeDidLoadFail(AdNative adNative, Error error) {
                        listener.onNativeAdLoadFailed(toMaxAdaptorError(error));
                    }

                    @Override
                    public void onNativePresentSuccess(AdNative adNative) {
                        // The SDK's display event is forwarded with no extra info bundle.
                        listener.onNativeAdDisplayed(null);
                    }

                    @Override
                    public void onNativeDidClick(AdNative adNative) {
                        listener.onNativeAdClicked();
                    }

                    // The background and landing-page callbacks are not relayed to MAX.
                    @Override
                    public void onNativeApplicationWillEnterBackground(AdNative adNative) {

                    }

                    @Override
                    public void onNativeDidDismissLanding(AdNative adNative) {

                    }

                    @Override
                    public void onNativeDidPresentLanding(AdNative adNative) {

                    }
                });

                // Set before load(); a missing key passes null.
                adNative.setDeeplinkTipWithTitle(getStringParameter(maxAdapterResponseParameters,KEY_DEEPLINK_TITLE,null));

                adNative.load();
            }
        });


    }

    /**
     * Holds the built native assets and binds the SDK ad to MAX's rendered view when MAX prepares
     * it for interaction.
     */
    private class MaxAPnativeAD extends MaxNativeAd {


        public MaxAPnativeAD(Builder builder) {
            super(builder);
        }

        /**
         * Reads the outer nativeAD field, so after onDestroy it only logs and binds nothing.
         */
        @Override
        public void prepareViewForInteraction(MaxNativeAdView maxNativeAdView) {
            if (nativeAD != null && maxNativeAdView!= null){
                NativeAdContainer container = new NativeAdContainer(maxNativeAdView.getContext());
                View mainView = maxNativeAdView.getMainView();

                // The main view is moved out of the MAX view and into the SDK's NativeAdContainer,
                // which is then added to the MAX view, so the SDK container wraps the rendered
                // content.
                maxNativeAdView.removeView(mainView);
                container.addView(mainView);
                maxNativeAdView.addView(container);

                // Arrays.asList keeps null entries, so views the template lacks, such as a missing
                // icon view, show up here as nulls.
                List<View> clickableViews = Arrays.asList(maxNativeAdView.getMainView(), maxNativeAdView.getTitleTextView(), maxNativeAdView.getBodyTextView(),
                            maxNativeAdView.getCallToActionButton(), maxNativeAdView.getIconImageView());

                clickableViews = filterOutNullInstance(clickableViews);
                // The SDK receives the wrapping container and the clickable views with the nulls
                // removed.
                nativeAD.bindAdToView(container, clickableViews);
                Log.i(TAG, "prepareViewForInteraction: done");
            } else {
                Log.i(TAG, "prepareViewForInteraction: failed, due to native ad or native ad view is null.");
            }
        }

        /**
         * Returns a new list without null entries; null or empty input gives an empty list.
         * Example: [main, null, body, null, null] logs size 5, then 2.
         */
        private List<View> filterOutNullInstance(final List<View> views) {
            Log.i(TAG, "filter out null instance before bind view to native ad, before filter, size: " + (views == null ? 0 : views.size()));
            List<View> filteredViews = new ArrayList<>();
            if (views != null && views.size() > 0) {
                for (final View view : views) {
                    if (view != null) {
                        filteredViews.add(view);
                    }
                }
            }
            Log.i(TAG, "after filter, size: " + filteredViews.size());
            return filteredViews;
        }
    }


}
