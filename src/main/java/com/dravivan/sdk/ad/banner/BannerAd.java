/*
 * Wraps a banner ad in a FrameLayout. The constructor builds a DravivanBannerAd for the placement
 * and registers the a_2 callback object. loadAd adds the can_close_ad option to a reused extras
 * map and starts a load, and the callbacks forward each event to the app's BannerAdListener. On a
 * completed load the delivered view replaces any earlier one and the frame takes its width and
 * height. That view is kept in mCurrentContentView so closeAdView can pass it a close source and
 * remove it on close, on a show error, on a new load or on destroy. Each forwarding callback reads
 * mListener into a local first and catches every Throwable, so a listener exception is only
 * logged.
 */
package com.dravivan.sdk.ad.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.dravivan.sdk.ad.utils.error.Error;
import com.zmaticoo.sdk.ads.banner.DravivanBannerAd;
import com.zmaticoo.sdk.base.common.DravivanIds;
import com.zmaticoo.sdk.base.common.c0;
import com.zmaticoo.sdk.base.common.executor.i;
import com.zmaticoo.sdk.base.common.logging.ZmaticooLog;
import com.zmaticoo.sdk.base.common.setting.d_2;
import com.zmaticoo.sdk.callbacks.a_2;
import com.zmaticoo.sdk.flow.components.BannerBaseComponent;
import com.zmaticoo.sdk.flow.model.ComponentError;
import com.zmaticoo.sdk.track.f_2;
import com.zmaticoo.sdk.track.l;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class BannerAd extends FrameLayout implements View.OnAttachStateChangeListener {
    private BannerAdListener mListener;
    private final BannerAdOptions mAdOptions;
    private final DravivanBannerAd mBannerImp;
    private Map<String, Object> mLocalExtra = null;
    private View mCurrentContentView; // 当前加载的View，用于正确关闭资源
    /**
     * Shared by all BannerAd instances; each onAdComplete with a view and each onAdError adds one,
     * whether or not a listener is set.
     */
    public static AtomicInteger bannerAdCount =new AtomicInteger();
    public BannerAd(Context context, BannerAdOptions adOptions) {
        // super() must come first, so a null context passes through getSafeContext before the
        // check below; the check still throws afterwards, so a null context never yields a usable
        // instance, and the view never holds the passed context itself.
        super(getSafeContext(context));
        if (context == null || adOptions == null) {
            throw new NullPointerException("context or adOptions is null");
        }
        mAdOptions = adOptions;
        mBannerImp = new DravivanBannerAd(adOptions.getPlacementId());
        setBackgroundColor(Color.WHITE);
        mBannerImp.setAdCallbacks(bannerAdCallBacks);
        // Registering itself lets onViewDetachedFromWindow run its cleanup when this frame leaves
        // the window.
        addOnAttachStateChangeListener(this);
    }
    
    /**
     * Falls back to c0.b().a() only when context is null; otherwise it unwraps to the application
     * context, so the view keeps no reference to an Activity passed in.
     */
    private static Context getSafeContext(Context context) {
        if (context == null) {
            return c0.b().a();
        }
        return context.getApplicationContext();
    }

    /**
     * The map is stored by reference, so loadAd later writes can_close_ad into the caller's own
     * map.
     */
    public void setLocalExtra(Map<String, Object> extra) {
        mLocalExtra = extra;
    }

    public void loadAd() {
        // The map is created once and reused, so extras set for one load carry into later loads,
        // while can_close_ad is rewritten from the options on every call.
        if (mLocalExtra == null) {
            mLocalExtra = new HashMap<>();
        }
        if (mAdOptions != null) {
            mLocalExtra.put("can_close_ad", mAdOptions.isCanCloseAd());
        }
        if (mBannerImp != null) {
            mBannerImp.load(mLocalExtra);
        }
    }

    /**
     * Same as loadAd() except the bid string goes to loadByBid; both variants share and mutate the
     * same mLocalExtra map.
     */
    public void loadAd(String bids) {
        if (mLocalExtra == null) {
            mLocalExtra = new HashMap<>();
        }
        if (mAdOptions != null) {
            mLocalExtra.put("can_close_ad", mAdOptions.isCanCloseAd());
        }
        if (mBannerImp != null) {
            mBannerImp.loadByBid(bids, mLocalExtra);
        }
    }

    public void destroy() {
        // Closing the view, clearing mCurrentContentView and destroying the ad run inside the
        // Runnable handed to i.a.a, while the listener reset below happens at once on the calling
        // thread.
        i.a.a(new Runnable() {
            @Override
            public void run() {
                // 销毁广告时，显式关闭当前View以释放资源
                BannerAd.this.closeAdView(mCurrentContentView, "dev");
                mCurrentContentView = null;
                if (mBannerImp != null) {
                    mBannerImp.destroy();
                }
            }
        });
        // Because this runs before the posted cleanup, callbacks that still arrive find no
        // listener and forward nothing to the app.
        mListener = null;
    }
    /**
     * Always returns 0; no price is read from the loaded ad.
     */
    public float getAdPrice() {
        return 0;
    }

    public void setAdListener(BannerAdListener listener) {
        mListener = listener;
    }

    /**
     * Single callback object given to mBannerImp; every method works on this instance's mListener
     * and mCurrentContentView.
     */
    a_2 bannerAdCallBacks = new a_2() {
        public void onAdStart(DravivanIds ids) {
        }

        @Override
        public void onAdComplete(DravivanIds ids) {
        }

        @Override
        public void onAdComplete(DravivanIds ids, View view) {
            // Counted before the try, so a load whose view later fails to attach is still counted.
            bannerAdCount.incrementAndGet();
            // 添加保护逻辑处理View移除
            try {
                // 清除之前的View之前，确保正确关闭它
                closeAdView(mCurrentContentView, "sdk_ad_complete"); // 这里内部包裹了 try-catch

                // 将新View存储为当前View
                mCurrentContentView = view;
                // Read once into a local so a destroy() on another thread cannot null it between
                // the check and the three calls; with no listener the new view is stored but never
                // attached.
                BannerAdListener listener = mListener;
                if (listener != null) {
                    // A view that already has a parent is neither added nor reported ready, since
                    // addView would throw for it.
                    if (view != null && view.getParent() == null) {
                        ViewGroup.LayoutParams contentViewLayoutParams = view.getLayoutParams();
                        ViewGroup.LayoutParams frameLayoutParams = BannerAd.this.getLayoutParams();
                        if (frameLayoutParams == null) {
                            // The frame copies the ad view's size, e.g. content params of 640 x
                            // 100 px give the BannerAd 640 x 100; if the ad view has no layout
                            // params this throws, the catch below logs it and the view is not
                            // added.
                            BannerAd.this.setLayoutParams(new ViewGroup.LayoutParams(contentViewLayoutParams.width, contentViewLayoutParams.height));
                        } else {
                            frameLayoutParams.width = contentViewLayoutParams.width;
                            frameLayoutParams.height = contentViewLayoutParams.height;
                            // setLayoutParams is called even with the same object so the changed
                            // size triggers a new layout pass.
                            BannerAd.this.setLayoutParams(frameLayoutParams);
                        }
                        // Removes every other child, including an old ad view that closeAdView
                        // left in place because it was not of the l type.
                        removeAllViews();
                        addView(view);
                        String adUnitIdd = ids.getUnitId();
                        // All three ready overloads fire in this order with the same BannerAd, so
                        // a listener may handle whichever it implements.
                        listener.onBannerAdReady(adUnitIdd,BannerAd.this);
                        listener.onBannerAdReady(ids,BannerAd.this);
                        listener.onBannerAdReady(ids);
                    }
                }

            } catch (Throwable e) {
                ZmaticooLog.log(ZmaticooLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed on onAdComplete in BannerAd", e);
            }

        }


        @Override
        public void onAdError(DravivanIds ids, ComponentError error) {
            // Counted the same way as a completed load, before the listener check.
            bannerAdCount.incrementAndGet();
            try {
                BannerAdListener listener = mListener;
                if (listener != null) {
                    // adError stays null when no ComponentError is passed, so the app can receive
                    // a null error; the second overload gets the raw ComponentError instead.
                    Error adError = null;
                    if (error != null) {
                        adError = new Error(error.getErrorCode(), error.getMessage());
                    }

                    String adUnitId;
                    if (ids != null) {
                        adUnitId = ids.getUnitId();
                    } else {
                        // A null ids becomes an empty unit id rather than an exception, while the
                        // ids-based overload still receives null.
                        adUnitId = "";
                    }
                    listener.onBannerAdFailed(adUnitId, adError);
                    listener.onBannerAdFailed(ids, error);
                }
            } catch (Throwable t) {
                ZmaticooLog.log(ZmaticooLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed on onAdError in BannerAd", t);
            }
        }

        @Override
        public void onAdClose(DravivanIds ids) {
            // The listener is notified first, then the current view is closed with source user;
            // mCurrentContentView is not cleared, so a later load or destroy passes the same view
            // to closeAdView again.
            try {
                BannerAdListener listener = mListener;
                if (listener != null) {
                    String adUnitId;
                    if (ids != null) {
                        adUnitId = ids.getUnitId();
                    } else {
                        adUnitId = "";
                    }

                    listener.onBannerAdClosed(adUnitId);
                    listener.onBannerAdClosed(ids);
                }
                // 清理View资源
                closeAdView(mCurrentContentView, "user"); // 这里内部包裹了 try-catch
            } catch (Throwable t) {
                ZmaticooLog.log(ZmaticooLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed on onAdClose in BannerAd", t);
            }
        }

        @Override
        public void onAdShow(DravivanIds ids) {
            // Forwards the show in the same order as the other events: the unit-id overload first,
            // then the ids overload.
            try {
                BannerAdListener listener = mListener;
                if (listener != null) {
                    String adUnitId ;
                    if (ids != null) {
                        adUnitId = ids.getUnitId();
                    } else {
                        adUnitId = "";
                    }

                    listener.onBannerAdShow(adUnitId);
                    listener.onBannerAdShow(ids);
                }
            } catch (Throwable t) {
                ZmaticooLog.log(ZmaticooLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed on onAdShow in BannerAd", t);
            }
        }

        @Override
        public void onAdClick(DravivanIds ids) {
            // Same pattern as onAdShow, with an empty unit id when ids is null.
            try {
                BannerAdListener listener = mListener;
                if (listener != null) {
                    String adUnitId;
                    if (ids != null) {
                        adUnitId = ids.getUnitId();
                    } else {
                        adUnitId = "";
                    }

                    listener.onBannerAdClicked(adUnitId);
                    listener.onBannerAdClicked(ids);
                }
            } catch (Throwable t) {
                ZmaticooLog.log(ZmaticooLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed on onAdClick in BannerAd", t);
            }
        }

        @Override
        public void onLeaveApp(DravivanIds ids) {
            // Only an ids overload exists here, so no empty-string fallback is built.
            try {
                BannerAdListener listener = mListener;
                if (listener != null) {
                    listener.onBannerAdLeaveApp(ids);
                }
            } catch (Throwable t) {
                ZmaticooLog.log(ZmaticooLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed on onLeaveApp in BannerAd", t);
            }
        }

        @Override
        public void onShowError(DravivanIds ids, ComponentError error) {
            try {
                // Only the value 1 in field h of d_2.a.a() makes a show error also close the
                // current view.
                int closeOnShowError = d_2.a.a().h;
                // 发送跟踪事件，使用独特的失败原因“show_error_recycleview”
                try {
                    // Built and sent in its own try, so a failure here is only logged and the
                    // close and listener calls below still run.
                    f_2 newErrorEvent = new f_2(null, "show_error_recycleview");
                    newErrorEvent.b("show_error_recycleview",closeOnShowError);
                    l.a().a(newErrorEvent);
                } catch (Exception e) {
                    ZmaticooLog.log(ZmaticooLog.AdLogEvent.CUSTOM,
                            com.zmaticoo.sdk.ads.banner.a_2.a("    >> [BannerTrackerHelper] trackShowErrorRecycleView Failed: ", e));
                }
                if (closeOnShowError == 1) {
                    closeAdView(mCurrentContentView, "show_error"); // 这里内部包裹了 try-catch
                }

                BannerAdListener listener = mListener;
                if (listener != null) {
                    Error adError = null;
                    if (error != null) {
                        adError = new Error(error.getErrorCode(), error.getMessage());
                    }

                    String adUnitId;
                    if (ids != null) {
                        adUnitId = ids.getUnitId();
                    } else {
                        adUnitId = "";
                    }

                    // Both overloads fire whether or not the view was closed above.
                    listener.onBannerAdShowFailed(adUnitId, adError);
                    listener.onBannerAdShowFailed(ids, error);
                }
            } catch (Throwable t) {
                ZmaticooLog.log(ZmaticooLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed on onShowError in BannerAd", t);
            }
        }

    };


    /**
     * Does nothing for null or for views not of the l type; for an l view it passes the source
     * (dev, sdk_ad_complete, user or show_error) to a(source) and then removes the view from its
     * parent, each step in its own catch so the removal still runs when a(source) throws.
     */
    private void closeAdView(View view, String source) {
        if (view == null) {
            return;
        }
        if (view instanceof com.zmaticoo.sdk.flow.components.banner.l) {
            try {
                ((com.zmaticoo.sdk.flow.components.banner.l) view).a(source);
            } catch (Exception e) {
            }
            try {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * No work on attach; only detachment is handled.
     */
    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Read once; nothing happens unless the view is an l view whose getDravivanTag is a
        // BannerBaseComponent.
        View view = mCurrentContentView;
        if (view == null || !(view instanceof com.zmaticoo.sdk.flow.components.banner.l)) {
            return;
        }
        try {
            Object obj = ((com.zmaticoo.sdk.flow.components.banner.l) view).getDravivanTag();
            if (obj instanceof BannerBaseComponent) {
                BannerBaseComponent component = (BannerBaseComponent) obj;
                // 开关打开时，尝试关闭banner上下文
                int closeOnDetach = d_2.a.a().i;
                // Only the value 1 of field i passes component.b to com.zmaticoo.sdk.utils.a_2.a;
                // the view stays a child of this frame and stays in mCurrentContentView.
                if (closeOnDetach == 1) {
                    if (component.b != null) {
                        com.zmaticoo.sdk.utils.a_2.a(component.b);
                    }
                }
            }
        } catch (Exception e) {
            // 清理过程中忽略异常
        }
    }

    /**
     * Visibility changes are ignored; loading and closing do not depend on them.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {

    }
}
