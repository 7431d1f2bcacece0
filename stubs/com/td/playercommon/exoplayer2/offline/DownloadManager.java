// Stand-in for the ExoPlayer 2 copy that the TD SDK shades (com.google.android.exoplayer:exoplayer-core 2.9,
// obfuscated names); only the called members exist. Runs download actions: each URI is fetched over the upstream
// (OkHttp) into the cache folder on the executor; listeners hear each task's state on the main Looper.
package com.td.playercommon.exoplayer2.offline;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public final class DownloadManager {
    private final File cache;
    private final Call.Factory upstream;
    private final Executor executor;
    private final j.Deserializer deserializer;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int nextTaskId;
    private int running;

    public DownloadManager(File cache, Call.Factory upstream, Executor executor, j.Deserializer deserializer) {
        this.cache = cache;
        this.upstream = upstream;
        this.executor = executor;
        this.deserializer = deserializer;
    }

    /** Adds a listener; it hears onInitialized first. */
    public void a(Listener listener) {
        listeners.add(listener);
        main.post(() -> listener.onInitialized(this));
    }

    /** Runs a serialized action (from DownloadService); call on the main Looper. */
    void handleAction(byte[] bytes) {
        TaskState task = new TaskState(nextTaskId++, deserializer.a(bytes));
        running++;
        notify(task, 0, null);
        executor.execute(() -> {
            main.post(() -> notify(task, 1, null));
            try {
                download(task.action);
                main.post(() -> end(task, 2, null));
            } catch (IOException e) {
                main.post(() -> end(task, 4, e));
            }
        });
    }

    private void download(j action) throws IOException {
        File target = cacheFile(cache, action.c);
        Request request = new Request.Builder().url(action.c.toString()).build();
        try (Response response = upstream.newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " for " + action.c);
            cache.mkdirs();
            try (InputStream in = response.body().byteStream()) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Where the finished download of a URI is kept in the cache folder (read by MediaSource). */
    public static File cacheFile(File cache, Uri uri) {
        return new File(cache, Integer.toHexString(uri.toString().hashCode()));
    }

    private void end(TaskState task, int state, Throwable error) {
        running--;
        notify(task, state, error);
        if (running == 0) for (Listener listener : listeners) listener.onIdle(this);
    }

    private void notify(TaskState task, int state, Throwable error) {
        task.state = state;
        task.error = error;
        for (Listener listener : listeners) listener.onTaskStateChanged(this, task);
    }

    public interface Listener {
        void onInitialized(DownloadManager downloadManager);

        void onTaskStateChanged(DownloadManager downloadManager, TaskState taskState);

        void onIdle(DownloadManager downloadManager);
    }

    /** A task's state: 0 queued, 1 started, 2 completed, 4 failed (with its error). */
    public static final class TaskState {
        public final int taskId;
        public final j action;
        public int state;
        public Throwable error;

        TaskState(int taskId, j action) {
            this.taskId = taskId;
            this.action = action;
        }
    }
}
