/*
 * Defines the playback operations and event listener types that player implementations expose, so
 * a caller can drive any player through this interface alone. Each listener receives the
 * MediaPlayerApi that raised the event.
 */
package com.bykv.vk.openvk.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import app.config.FloatSetting;

import media.MediaSource;

import java.io.FileDescriptor;
import java.io.IOException;

public interface MediaPlayerApi {
    long getCurrentPosition();
    long getDuration();
    int getVideoHeight();
    int getVideoWidth();

    void pause();
    void prepareAsync();
    void release();
    void reset();
    /**
     * mode selects the seek behaviour. AndroidMediaPlayer passes 0 to 3 to the platform seek and
     * treats any other value as a plain seek.
     */
    void seekTo(long timeMs, int mode);
    void setBufferingListener(BufferingListener listener);
    void setCompletionListener(CompletionListener listener);
    void setDataSource(FileDescriptor fd) throws IOException;
    void setDataSource(MediaSource mediaSource);
    void setDataSource(String path) throws IOException;
    void setDisplay(SurfaceHolder holder);
    /**
     * AndroidMediaPlayer ignores setDisplay while this is false.
     */
    void setDisplayEnabled(boolean enabled);
    void setErrorListener(ErrorListener listener);
    void setInfoListener(InfoListener listener);
    void setLooping(boolean looping);
    void setMuted(boolean muted);
    void setPlaybackRate(FloatSetting rate);
    void setPreparedListener(PreparedListener listener);
    void setScreenOnWhilePlaying(boolean enabled);
    void setSeekCompleteListener(SeekCompleteListener listener);
    void setSurface(Surface surface);
    void setVideoSizeListener(VideoSizeListener listener);
    void start();
    void stop();

    interface CompletionListener {
        void onCompletion(MediaPlayerApi player);
    }

    interface BufferingListener {
        void onBufferingUpdate(MediaPlayerApi player, int percent);
    }

    interface SeekCompleteListener {
        void onSeekComplete(MediaPlayerApi player);
    }

    interface PreparedListener {
        void onPrepared(MediaPlayerApi player);
    }

    interface VideoSizeListener {
        /**
         * AndroidMediaPlayer always passes 1 for both sar_num and sar_den.
         */
        void onVideoSizeChanged(MediaPlayerApi player, int width, int height, int sar_num, int sar_den);
    }

    interface ErrorListener {
        /**
         * Returning true marks the error as handled; AndroidMediaPlayer returns this value to the
         * platform MediaPlayer.
         */
        boolean onError(MediaPlayerApi player, int what, int extra);
    }

    interface InfoListener {
        /**
         * As with onError, true marks the info event as handled, and AndroidMediaPlayer hands the
         * result back to the platform player.
         */
        boolean onInfo(MediaPlayerApi player, int what, int extra);
    }
}
