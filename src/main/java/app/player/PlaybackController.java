/*
 * Declares the control surface of a video player: open or preload a VideoSource, then start,
 * pause, seek, stop and release it, with queries for position, duration, buffering and play state.
 * Callbacks are attached through setters for size, playback and flag events. The nested listener
 * types report size, completion, errors with a position and code, progress and buffering.
 * Rendering goes through the VideoSurface returned by getVideoSurface.
 */
package app.player;

import media.MediaInfo;

import source.VideoSource;

public interface PlaybackController {
    MediaInfo getMediaInfo();

    int getBufferedPercent();

    boolean isPlaying();

    int getPlayState();

    long getCurrentPosition();

    void pause();

    void setMuted(boolean muted);

    long getDuration();

    long getTotalPlayTime();

    void setLooping(boolean looping);

    void release();

    void seekTo(long position);

    void setSizeListener(PlaybackController.SizeListener listener);

    void setPlaybackListener(PlaybackController.PlaybackListener listener);

    void setFlagListener(PlaybackController.FlagListener listener);

    void releaseSilently(boolean silently);

    void setPlayMode(boolean enabled, int mode);

    boolean open(VideoSource source);

    boolean isCompleted();

    long getBufferedPosition();

    boolean isPaused();

    boolean isReleased();

    boolean isPrepared();

    void start();

    void setStartPosition(long position);

    void preload(VideoSource source);

    void setKeepScreenOn(boolean keepOn);

    VideoSurface getVideoSurface();

    void stop();

    void setProgressInterval(long interval);

    void setBackgroundPlay(boolean enabled);

    interface FlagListener {
        void onFlag(boolean hasFlag);
    }

    interface ProgressListener {
        void onStart();
        void onStop();

        void onPause();

        void onResume();

        void onProgress(long currentTime, long duration);
    }

    interface SizeListener {
        void onSize(int width, int height);
    }

    interface PlaybackListener {
        void onCompleted();

        void onError(long position, int errorCode);

        void onProgressUpdate(long currentTime, long duration);

        void onBufferingUpdate(long position, int percent);
    }
}
