/*
 * Static entry point that loads, shows and tracks rewarded video ads by placement id. Most calls
 * ask DravivanSDKManager for the placement's RewardVideoHandler and act on its adManager. When the
 * handler or adManager is null, those calls do nothing. Loads can carry optional local extras or a
 * token, showAd shows the ad, and isReady reads readiness. setAdListener wraps a
 * RewardedVideoListener in an SDK RewardVideoCallback and stores it on the adManager, so events
 * reach the listener only after that call. destroy hands release back to the manager.
 */
package com.dravivan.sdk.ad.video;

import com.zmaticoo.sdk.ads.rewardads.DravivanRewardInfo;
import com.zmaticoo.sdk.ads.rewardads.RewardVideoHandler;
import com.zmaticoo.sdk.base.common.ContextProvider;
import com.zmaticoo.sdk.base.common.DravivanIds;
import com.zmaticoo.sdk.base.common.DravivanSDKManager;
import com.zmaticoo.sdk.base.common.logging.ZmaticooLog;
import com.zmaticoo.sdk.callbacks.RewardVideoCallback;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.Map;

/**
 * RewardedVideoAd, this is use for the videoAd load and show.
 */
public final class RewardedVideoAd {

    /**
     * New a RewardVideo
     */
    private static RewardVideoHandler getLoadHandler(String placementId) {
        // Every method except destroy calls this afresh, so the handler comes from the SDK manager
        // each time. The Context comes from ContextProvider, not from the caller.
        return DravivanSDKManager.createRewardVideoAd(ContextProvider.getInstance().getContext(), placementId);
    }

    /**
     * Returns whether the RewardVideo is ready.
     */
    public static boolean isReady(String placementId) {
        RewardVideoHandler loadHandler = getLoadHandler(placementId);
        // A missing handler or adManager counts as not ready rather than as an error, in line with
        // the silent no-op of the load and show methods.
        if (loadHandler == null || loadHandler.adManager == null) {
            return false;
        }
        return loadHandler.adManager.isReady();

    }

    /**
     * load the video ad.
     */
    public static void loadAd(String placementId) {
        RewardVideoHandler loadHandler = getLoadHandler(placementId);
        if (loadHandler != null && loadHandler.adManager != null) {
            // Passes no local extras, unlike loadAd(String, Map), which forwards the caller's map.
            loadHandler.adManager.loadAd((Map) null);
        }
    }

    /**
     * Forwards each SDK event to the listener twice: first with the unit id string, then with the
     * full ids object. Events with null ids, and error events with a null error, never reach the
     * listener. Both listener calls share one try block, so if the first throws, the second is
     * skipped and the exception is logged, going no further.
     */
    public static void setAdListener(String placementId, final RewardedVideoListener listener) {
        RewardVideoHandler loadHandler = getLoadHandler(placementId);
        // With no handler the listener is dropped without notice, and no callback is stored
        // anywhere.
        if (loadHandler != null) {
            RewardVideoCallback callback = new RewardVideoCallback() {

                // Start events stop here and never reach the listener.
                public void onAdStart(DravivanIds ids) {

                }

                @Override
                public void onAdClick(DravivanIds ids) {
                    try {
                        if (ids != null) {
                            if (listener != null) {
                                listener.onRewardedVideoAdClicked(ids.getUnitId());
                                listener.onRewardedVideoAdClicked(ids);
                            }
                        }
                    } catch (Exception e) {
                        // Only an Exception from either listener call is caught here, so the SDK
                        // never sees it.
                        ZmaticooLog.log(ZmaticooLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed on onAdClick in RewardedVideoAd", e);
                    }

                }

                @Override
                public void onAdClose(DravivanIds ids) {
                    try {
                        if (ids != null) {
                            if (listener != null) {
                                listener.onRewardedVideoAdClosed(ids.getUnitId());
                                listener.onRewardedVideoAdClosed(ids);
                            }
                        }
                    } catch (Exception e) {
                        ZmaticooLog.log(ZmaticooLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed on onAdClose in RewardedVideoAd", e);
                    }
                }

                // The SDK's onAdComplete is reported to the listener as a load success; video
                // completion comes from onVideoComplete instead. This handler alone catches
                // Throwable, so Errors thrown by the listener are logged too.
                @Override
                public void onAdComplete(DravivanIds ids) {
                    try {
                        if (ids != null) {
                            if (listener != null) {
                                listener.onRewardedVideoAdLoadSuccess(ids.getUnitId());
                                listener.onRewardedVideoAdLoadSuccess(ids);
                            }
                        }
                    } catch (Throwable e) {
                        ZmaticooLog.log(ZmaticooLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed on onAdComplete in RewardedVideoAd", e);
                    }
                }

                @Override
                public void onAdError(DravivanIds ids, ComponentError error) {
                    try {
                        if (ids != null && error != null) {
                            if (listener != null) {
                                // The unit-id overload gets a new Error built from the
                                // ComponentError's code and message. The ids overload then
                                // receives the original ComponentError unchanged.
                                listener.onRewardedVideoAdLoadFailed(ids.getUnitId(), new com.dravivan.sdk.ad.utils.error.Error(error.getErrorCode(), error.getMessage()));
                                listener.onRewardedVideoAdLoadFailed(ids, error);
                            }
                        }
                    } catch (Exception e) {
                        ZmaticooLog.log(ZmaticooLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed on onAdError in RewardedVideoAd", e);
                    }
                }

                @Override
                public void onAdReward(DravivanIds ids, DravivanRewardInfo reward) {
                    try {
                        if (ids != null) {
                            if (listener != null) {
                                listener.onRewardedVideoAdRewarded(ids.getUnitId());
                                // reward is passed through as given, even when null; only ids is
                                // checked.
                                listener.onRewardedVideoAdRewarded(ids, reward);
                            }
                        }
                    } catch (Exception e) {
                        ZmaticooLog.log(ZmaticooLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed on onAdReward in RewardedVideoAd", e);
                    }
                }

                @Override
                public void onAdShow(DravivanIds ids) {
                    try {
                        if (ids != null) {
                            if (listener != null) {
                                listener.onRewardedVideoAdShowed(ids.getUnitId());
                                listener.onRewardedVideoAdShowed(ids);
                                // One show event yields three listener calls in this order: showed
                                // by unit id, showed by ids, then started by ids.
                                listener.onRewardedVideoAdStarted(ids);
                            }
                        }
                    } catch (Exception e) {
                        ZmaticooLog.log(ZmaticooLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed on onAdShow in RewardedVideoAd", e);
                    }
                }

                @Override
                public void onAdSkip(DravivanIds ids) {
                    try {
                        if (ids != null) {
                            if (listener != null) {
                                listener.onRewardedAdSkip(ids.getUnitId());
                                listener.onRewardedAdSkip(ids);
                            }
                        }
                    } catch (Exception e) {
                        ZmaticooLog.log(ZmaticooLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed on onAdSkip in RewardedVideoAd", e);
                    }
                }

                @Override
                public void onEndCardShow(DravivanIds ids) {
                    try {
                        if (ids != null) {
                            if (listener != null) {
                                // End-card events have only the ids form, so no unit-id call is
                                // made.
                                listener.onRewardedEndCardShow(ids);
                            }
                        }
                    } catch (Exception e) {
                        ZmaticooLog.log(ZmaticooLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed on onEndCardShow in RewardedVideoAd", e);
                    }
                }

                @Override
                public void onShowError(DravivanIds ids, ComponentError error) {
                    try {
                        if (ids != null && error != null) {
                            if (listener != null) {
                                // Show failures are converted the same way as load failures in
                                // onAdError.
                                listener.onRewardedVideoAdShowFailed(ids.getUnitId(), new com.dravivan.sdk.ad.utils.error.Error(error.getErrorCode(), error.getMessage()));
                                listener.onRewardedVideoAdShowFailed(ids, error);
                            }
                        }
                    } catch (Exception e) {
                        ZmaticooLog.log(ZmaticooLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed on onShowError in RewardedVideoAd", e);
                    }
                }

                @Override
                public void onVideoComplete(DravivanIds ids) {
                    try {
                        if (ids != null) {
                            if (listener != null) {
                                listener.onRewardedVideoAdCompleted(ids.getUnitId());
                                listener.onRewardedVideoAdCompleted(ids);
                            }
                        }
                    } catch (Exception e) {
                        ZmaticooLog.log(ZmaticooLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed on onVideoComplete in RewardedVideoAd", e);
                    }
                }
            };
            // The assignment replaces any callback set earlier on this adManager. If adManager is
            // null, the callback is built but never installed.
            if (loadHandler.adManager != null) {
                loadHandler.adManager.adCallback = callback;
            }
        }
    }

    /**
     * Show the video ad .
     */
    public static void showAd(String placementId) {
        RewardVideoHandler loadHandler = getLoadHandler(placementId);
        if (loadHandler != null) {
            if (loadHandler.adManager != null) {
                // Nothing checks isReady here; the adManager decides how an unready ad is handled.
                loadHandler.adManager.showAd();
            }
        }
    }

    public static void setLocalExtra(String placementId, Map<String, Object> localExtra) {

    }

    public static void destroy(String placementId) {
        // Skips getLoadHandler and hands the placement id straight to the SDK manager for release.
        DravivanSDKManager.releaseRewardVideoHandler(placementId);
    }

    public static void loadAd(String placementId, Map localExtra) {
        RewardVideoHandler loadHandler = getLoadHandler(placementId);
        if (loadHandler != null) {
            if (loadHandler.adManager != null) {
                // The caller's map goes to the adManager as given. A null map behaves like
                // loadAd(String), which passes null itself.
                loadHandler.adManager.loadAd(localExtra);
            }
        }
    }

    public static void loadAd(String placementId, String token) {
        RewardVideoHandler loadHandler = getLoadHandler(placementId);
        if (loadHandler != null) {
            if (loadHandler.adManager != null) {
                // Token-based load with no local extras. The token is not checked here for null or
                // empty.
                loadHandler.adManager.loadAdWithToken(token, null);
            }
        }
    }

    public static void loadAd(String placementId, String token, Map localExtra) {
        RewardVideoHandler loadHandler = getLoadHandler(placementId);
        if (loadHandler != null) {
            if (loadHandler.adManager != null) {
                // Same as the token load above, but with the caller's local extras.
                loadHandler.adManager.loadAdWithToken(token, localExtra);
            }
        }
    }

    public static float getCachedAdPrice(String placementId) {
        return -1;
    }

    @Deprecated
    public static void destroy() {
    }

}
