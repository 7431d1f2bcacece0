// Stand-in for the ExoPlayer 2 copy that the TD SDK shades (com.google.android.exoplayer:exoplayer-core 2.9,
// obfuscated names); only the called members exist. The player; it hands on to Android's MediaPlayer.
package com.td.playercommon.exoplayer2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import com.td.playercommon.exoplayer2.source.MediaSource;
import com.td.playercommon.exoplayer2.video.e;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class f0 {
    private final MediaPlayer player = new MediaPlayer();
    private final List<y.a_2> listeners = new CopyOnWriteArrayList<>();
    private final List<e> videoListeners = new CopyOnWriteArrayList<>();
    private boolean prepared;
    private boolean released;
    private boolean playWhenReady;
    private int state = 1;
    private float volume = 1f;

    f0(Context context) {
        player.setOnPreparedListener(mp -> {
            prepared = true;
            for (e listener : videoListeners) {
                // Rotation is always passed as 0 and pixel ratio as 1 in this stub, whereas
                // ExoPlayer reports the stream's unapplied rotation and pixel width-to-height
                // ratio.
                listener.onVideoSizeChanged(mp.getVideoWidth(), mp.getVideoHeight(), 0, 1f);
            }
            if (playWhenReady) mp.start();
            setState(3);
        });
        player.setOnCompletionListener(mp -> setState(4));
        player.setOnErrorListener((mp, what, extra) -> {
            fail("media player error " + what + "/" + extra);
            return true;
        });
    }

    /** Prepares the source. */
    public void a(MediaSource source) {
        try {
            player.setDataSource(source.context, source.uri);
            setState(2);
            player.prepareAsync();
        } catch (Exception ex) {
            new Handler(Looper.getMainLooper()).post(() -> fail(String.valueOf(ex)));
        }
    }

    /** Current position, ms. */
    public long C() {
        return prepared && !released ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared && !released ? player.getDuration() : 0;
    }

    /** Playback state. */
    public int s() {
        return state;
    }

    /** Volume. */
    public float N() {
        return volume;
    }

    /** playWhenReady. */
    public boolean o() {
        return playWhenReady;
    }

    public void a(float volume) {
        this.volume = volume;
        if (!released) player.setVolume(volume, volume);
    }

    public void a(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared && !released) {
            if (playWhenReady && state != 4) player.start();
            if (!playWhenReady && player.isPlaying()) player.pause();
        }
        setState(state);
    }

    /** Seeks to a position, ms. */
    public void a(long positionMs) {
        if (!prepared || released) return;
        player.seekTo((int) positionMs);
        if (state == 4) setState(3);
    }

    /** Releases the player. */
    public void a() {
        released = true;
        player.release();
    }

    public void a(y.a_2 listener) {
        listeners.add(listener);
    }

    public void addVideoListener(e listener) {
        videoListeners.add(listener);
    }

    public void setVideoTextureView(TextureView view) {
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                if (!released) player.setSurface(new Surface(texture));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                // The player keeps the destroyed texture's surface here, whereas ExoPlayer clears
                // its video surface when the texture is destroyed.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    private void setState(int state) {
        this.state = state;
        for (y.a_2 listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
    }

    private void fail(String message) {
        // Listeners hear no state change to 1 here, whereas ExoPlayer also reports its move to
        // idle after an error.
        state = 1;
        for (y.a_2 listener : listeners) listener.onPlayerError(new h(message));
    }
}
