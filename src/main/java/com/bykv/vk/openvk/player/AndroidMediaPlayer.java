/*
 * Adapts the platform MediaPlayer to the MediaPlayerApi contract by forwarding each playback call
 * to the one MediaPlayer created in the constructor. Platform callbacks go through
 * WeakPlayerListener, which holds the wrapper only weakly and hands each event to the notify
 * methods inherited from BaseMediaPlayer, where the registered listeners receive it. getDuration
 * and getCurrentPosition swallow any Throwable and return 0. release() is guarded by lock and the
 * released flag, so it releases the native player only once, and after that setDisplay does
 * nothing. release() also frees the held Surface and any MediaDataSourceProxy.
 */
package com.bykv.vk.openvk.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import app.config.FloatSetting;
import app.config.GlobalConfig;

import media.MediaSource;

import datasource.MediaDataSourceProxy;

import mediautils.MediaSourceUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class AndroidMediaPlayer extends BaseMediaPlayer {
    /**
     * Built by setDataSource(MediaSource); closed and set to null by reset and release through
     * releaseDataSource.
     */
    private MediaDataSourceProxy dataSource;
    private final MediaPlayer player;
    private final WeakPlayerListener playerListener;

    private final Object lock = new Object();
    /**
     * Set only by release() while holding lock; setDisplay checks it under the same lock, so it
     * never hands a holder to a released player.
     */
    private volatile boolean released = false;
    /**
     * The last Surface passed to setSurface. It is released when replaced, on release(), or in
     * finalize.
     */
    private Surface surface;

    public AndroidMediaPlayer() {
        synchronized (lock) {
            player = new MediaPlayer();
        }
        attachPlayer(player);
        // Any failure while setting the stream type is ignored, so construction still succeeds.
        try {
            player.setAudioStreamType('\3');
        } catch (Throwable ignored) {
        }

        // The listener must exist before bindListeners registers it.
        playerListener = new WeakPlayerListener(this);
        bindListeners();
    }

    // Setup hook for the newly created player; nothing to do here.
    private void attachPlayer(MediaPlayer mediaPlayer) {
    }

    /**
     * Registers the single WeakPlayerListener for all seven platform callbacks. reset and release
     * call this again after clearListeners, which empties only the BaseMediaPlayer listener fields
     * and does not touch these registrations.
     */
    private void bindListeners() {
        player.setOnPreparedListener(playerListener);
        player.setOnBufferingUpdateListener(playerListener);
        player.setOnCompletionListener(playerListener);
        player.setOnSeekCompleteListener(playerListener);
        player.setOnVideoSizeChangedListener(playerListener);
        player.setOnErrorListener(playerListener);
        player.setOnInfoListener(playerListener);
    }

    // Forwards MediaPlayer callbacks without keeping the wrapper alive.
    private static class WeakPlayerListener implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {
        /**
         * A weak reference, so the platform player's callback registration alone does not keep the
         * wrapper reachable. Once the wrapper is collected, every callback does nothing, and
         * onError and onInfo return false.
         */
        private final WeakReference<AndroidMediaPlayer> playerRef;

        public WeakPlayerListener(AndroidMediaPlayer player) {
            this.playerRef = new WeakReference<>(player);
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
            try {
                AndroidMediaPlayer player = playerRef.get();
                if (player != null) {
                    player.notifyBufferingUpdate(percent);
                }
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            try {
                AndroidMediaPlayer player = playerRef.get();
                if (player != null) {
                    player.notifyCompletion();
                }
            } catch (Throwable ignored) {
            }
        }

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            try {
                AndroidMediaPlayer player = playerRef.get();
                // Reports the error as handled only when the wrapper is still alive and its
                // ErrorListener returned true; a collected wrapper, no listener or a thrown
                // exception all give false.
                if (player != null && player.notifyError(what, extra)) {
                    return true;
                }
            } catch (Throwable ignored) {
            }
            return false;
        }

        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            try {
                AndroidMediaPlayer player = playerRef.get();
                if (player != null && player.notifyInfo(what, extra)) {
                    return true;
                }
            } catch (Throwable ignored) {
            }
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            try {
                AndroidMediaPlayer player = playerRef.get();
                if (player != null) {
                    player.notifyPrepared();
                }
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void onSeekComplete(MediaPlayer mediaPlayer) {
            try {
                AndroidMediaPlayer player = playerRef.get();
                if (player != null) {
                    player.notifySeekComplete();
                }
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
            try {
                AndroidMediaPlayer player = playerRef.get();
                if (player != null) {
                    // The platform callback gives only width and height, so 1 and 1 are passed as
                    // sar_num and sar_den.
                    player.notifyVideoSizeChanged(width, height, 1, 1);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Failures from close() are ignored. The field is cleared either way, so a second call does
     * nothing.
     */
    private void releaseDataSource() {
        MediaDataSourceProxy proxy = this.dataSource;
        if (proxy != null) {
            try {
                proxy.close();
            } catch (Throwable ignored) {
            }
            this.dataSource = null;
        }
    }

    /**
     * The field is cleared only after surface.release() returns; if that throws, the reference is
     * kept.
     */
    private void releaseSurface() {
        try {
            Surface surface = this.surface;
            if (surface != null) {
                surface.release();
                this.surface = null;
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Resets the native player, closes any data source proxy and drops all application listeners.
     * Calling clearListeners and then bindListeners keeps the platform callbacks pointing at the
     * same WeakPlayerListener, but callers must set their listeners again after reset.
     */
    @Override
    public void reset() {
        try {
            player.reset();
        } catch (Throwable ignored) {
        }
        releaseDataSource();
        clearListeners();
        bindListeners();
    }

    @Override
    public long getDuration() {
        try {
            return (long) player.getDuration();
        } catch (Throwable ignored) {
            return 0;
        }
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void setMuted(boolean muted) {
        if (player == null) {
            return;
        }
        if (muted) {
            // Volume 0 on both channels mutes; 1 on both restores full volume.
            player.setVolume(0.0f, 0.0f);
        } else {
            player.setVolume(1.0f, 1.0f);
        }
    }

    @Override
    public long getCurrentPosition() {
        try {
            return (long) player.getCurrentPosition();
        } catch (Throwable ignored) {
            return 0;
        }
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        synchronized (lock) {
            try {
                // The holder is applied only when the player is not released, the holder has a
                // surface, and setDisplayEnabled(true) was called. Otherwise the call is silently
                // skipped, and any exception is ignored too.
                if (!released && holder != null && holder.getSurface() != null && displayEnabled) {
                    player.setDisplay(holder);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void setDataSource(String urlString) throws IOException {
        Uri parse = Uri.parse(urlString);
        String sh = parse.getScheme();
        if (!TextUtils.isEmpty(sh) && sh.equalsIgnoreCase("file")) {
            player.setDataSource(parse.getPath());
        } else {
            player.setDataSource(urlString);
        }
    }

    @Override
    public synchronized void setDataSource(MediaSource mediaSource) {
        // The proxy wraps the MediaSource using the application context and is kept in a field so
        // reset and release can close it.
        this.dataSource = MediaDataSourceProxy.create(GlobalConfig.getAppContext(), mediaSource);
        MediaSourceUtils.register(mediaSource);
        player.setDataSource(this.dataSource);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException {
        player.setDataSource(fd);
    }

    @Override
    public void setPlaybackRate(FloatSetting speed) {
        // Reads the current params and changes only the speed, so other playback settings are
        // kept.
        PlaybackParams playbackParams = player.getPlaybackParams();
        player.setPlaybackParams(playbackParams.setSpeed(speed.getValue()));
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Releases any Surface still held when the object is collected.
        releaseSurface();
    }

    @Override
    public int getVideoHeight() {
        MediaPlayer mediaPlayer = this.player;
        if (mediaPlayer != null) {
            return mediaPlayer.getVideoHeight();
        }
        return 0;
    }

    @Override
    public void setSurface(Surface surface) {
        // The previous Surface is released before the new one is stored; passing null releases the
        // old Surface and leaves none held.
        releaseSurface();
        this.surface = surface;
        player.setSurface(surface);
    }

    @Override
    public void seekTo(long playTime, int seekType) {
        // Modes 0 to 3 go to the two-argument seekTo with the same mode, and any other value uses
        // the one-argument form. playTime is cast to int, so values above Integer.MAX_VALUE
        // milliseconds wrap around.
        switch (seekType) {
            case 0:
                player.seekTo((int) playTime, 0);
                break;
            case 1:
                player.seekTo((int) playTime, 1);
                break;
            case 2:
                player.seekTo((int) playTime, 2);
                break;
            case 3:
                player.seekTo((int) playTime, 3);
                break;
            default:
                player.seekTo((int) playTime);
                break;
        }
    }

    @Override
    public void prepareAsync() {
        MediaPlayer mediaPlayer = this.player;
        if (mediaPlayer != null) {
            mediaPlayer.prepareAsync();
        }
    }

    @Override
    public void release() {
        // Only the first call releases the native player; later calls do nothing. The Surface and
        // proxy are freed and listeners cleared, then WeakPlayerListener is bound again to the
        // released player.
        synchronized (lock) {
            if (!released) {
                player.release();
                released = true;
                releaseSurface();
                releaseDataSource();
                clearListeners();
                bindListeners();
            }
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        MediaPlayer mediaPlayer = this.player;
        if (mediaPlayer != null) {
            return mediaPlayer.getVideoWidth();
        }
        return 0;
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }
}
