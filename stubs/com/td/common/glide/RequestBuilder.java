// Stand-in for the Glide 4 copy that the TD SDK shades (com.github.bumptech.glide:glide, with
// jp.wasabeef:glide-transformations; readable and obfuscated names); only the called members exist.
// Loads off the main thread: an http(s) image through OkHttp, a video frame through
// MediaMetadataRetriever, a drawable resource directly; then applies the transformation.
package com.td.common.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.td.common.glide.frame.c;
import com.td.common.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class RequestBuilder {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "td-image");
        thread.setDaemon(true);
        return thread;
    });
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final RequestManager manager;
    private final Object model;
    private RequestOptions options;

    RequestBuilder(RequestManager manager, Object model, RequestOptions options) {
        this.manager = manager;
        this.model = model;
        this.options = options;
    }

    public RequestBuilder apply(RequestOptions options) {
        this.options = this.options.merge(options);
        return this;
    }

    /** apply. */
    public RequestBuilder a(RequestOptions options) {
        return apply(options);
    }

    /** into. */
    public void a(ImageView view) {
        into(view);
    }

    public void into(ImageView view) {
        if (model instanceof Integer) {
            // A drawable resource is set at once, without the request's transformation, whereas
            // Glide loads it asynchronously and applies the transformation.
            view.setImageResource((Integer) model);
            return;
        }
        RequestOptions options = this.options;
        // Every call loads afresh, with no cache and without cancelling earlier requests for the
        // same view, whereas Glide caches results and clears the view's previous request.
        LOADER.execute(() -> {
            try {
                Bitmap bitmap = model instanceof c ? frame((c) model, options) : download(String.valueOf(model));
                if (bitmap == null) return;
                Bitmap result = options.transform(bitmap);
                new Handler(Looper.getMainLooper()).post(() -> view.setImageBitmap(result));
            } catch (Exception e) {
                Log.w("TDSDK", "image " + model + " not loaded: " + e);
            }
        });
    }

    private static Bitmap download(String url) throws Exception {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            byte[] bytes = response.body() == null ? new byte[0] : response.body().bytes();
            return response.isSuccessful() ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
        }
    }

    private static Bitmap frame(c frame, RequestOptions options) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(frame.url, new HashMap<>());
            return retriever.getFrameAtTime(options.frameTimeMs() * 1000);
        } finally {
            retriever.release();
        }
    }
}
