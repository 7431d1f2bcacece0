// Stand-in for the zMaticoo ad SDK (com.zmaticoo.sdk, the build the com.dravivan wrapper sits on): only the members the project calls.
// The banner's ad view: its impression comes once, when it is first on screen; a tap is a click.
package com.zmaticoo.sdk.flow.components.banner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.zmaticoo.sdk.base.common.DravivanIds;
import com.zmaticoo.sdk.base.common.logging.ZmaticooLog;
import com.zmaticoo.sdk.callbacks.a_2;
import com.zmaticoo.sdk.flow.components.BannerBaseComponent;

public class l extends FrameLayout {
    private final BannerBaseComponent component = new BannerBaseComponent();
    private final DravivanIds ids;
    private a_2 callbacks;
    private boolean shown;

    public l(Context context, DravivanIds ids, a_2 callbacks) {
        super(context);
        this.ids = ids;
        this.callbacks = callbacks;
        component.b = this;
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (320 * density), (int) (50 * density)));
        setOnClickListener(v -> {
            if (this.callbacks != null) this.callbacks.onAdClick(ids);
        });
    }

    public Object getDravivanTag() { return component; }

    /** Closes the view: it sends no more events. */
    public void a(String source) {
        callbacks = null;
        ZmaticooLog.log(ZmaticooLog.AdLogEvent.CUSTOM, "banner " + ids + " closed by " + source);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!shown && callbacks != null) {
            shown = true;
            callbacks.onAdShow(ids);
        }
    }
}
