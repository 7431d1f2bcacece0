/*
 * A lazily created process-wide singleton that runs submitted tasks one at a time on a single
 * daemon thread. It also exposes a Handler for posting work back to the main thread. The pool is
 * built on first use and rebuilt if it has been shut down. Its only thread may end after 10 idle
 * seconds, and the next task starts a new one.
 */
package com.dravivan.sdk.mediation.admob;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleThreadExecutor {

    /**
     * Bound to the main looper when the singleton is constructed.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile SingleThreadExecutor instance;

    private volatile  ThreadPoolExecutor executor;

    public static SingleThreadExecutor getInstance() {
        if (instance == null) {
            synchronized(SingleThreadExecutor.class) {
                if (instance == null) {
                    instance = new SingleThreadExecutor();
                }
            }
        }

        return instance;
    }

    private ThreadPoolExecutor getExecutor() {
        // Double-checked under a lock on this instance, so concurrent callers create at most one
        // pool, and a shut-down pool is replaced.
        if (executor == null || executor.isShutdown()) {
            synchronized (this) {
                if (executor == null || executor.isShutdown()) {
                    // Core and maximum size of 1 run tasks in submission order on one thread. The
                    // queue holds at most 100 waiting tasks; with the default abort policy, one
                    // more makes execute throw RejectedExecutionException.
                    executor = new ThreadPoolExecutor(
                            1,
                            1,
                            10L,
                            TimeUnit.SECONDS,
                            new LinkedBlockingQueue<>(100),
                            new ThreadFactory() {
                                @Override
                                public Thread newThread(Runnable r) {
                                    Thread thread = new Thread(r, "AutoDestroy-SingleThread");
                                    // Daemon, so the worker does not keep the process's JVM alive.
                                    thread.setDaemon(true);
                                    return thread;
                                }
                            }
                    );
                    // Together with the 10-second keep-alive this lets the idle thread exit; the
                    // next execute starts a fresh one.
                    executor.allowCoreThreadTimeOut(true);
                }
            }
        }
        return executor;
    }

    public void execute(Runnable command) {
        // Can throw RejectedExecutionException when 100 tasks are already waiting.
        getExecutor().execute(command);
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

}
