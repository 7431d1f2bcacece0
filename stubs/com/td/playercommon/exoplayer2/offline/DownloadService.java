// Stand-in for the ExoPlayer 2 copy that the TD SDK shades (com.google.android.exoplayer:exoplayer-core 2.9,
// obfuscated names); only the called members exist. A service that hands the download actions it is started with
// to its DownloadManager (created once, in onCreate).
package com.td.playercommon.exoplayer2.offline;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.td.playercommon.exoplayer2.scheduler.Scheduler;

public abstract class DownloadService extends Service {
    private static final String KEY_ACTION = "download_action";
    private DownloadManager downloadManager;

    /** Starts [clazz] with a download action. */
    public static void b(Context context, Class<? extends DownloadService> clazz, j action) {
        context.startService(new Intent(context, clazz).putExtra(KEY_ACTION, action.toByteArray()));
    }

    protected abstract DownloadManager getDownloadManager();

    protected abstract Scheduler getScheduler();

    @Override
    public void onCreate() {
        super.onCreate();
        downloadManager = getDownloadManager();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        byte[] action = intent == null ? null : intent.getByteArrayExtra(KEY_ACTION);
        if (action != null) downloadManager.handleAction(action);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
