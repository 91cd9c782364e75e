/*
 * Holds the application-facing listeners for a MediaPlayerApi implementation and passes events to
 * them through protected notify methods, which subclasses call from their platform callbacks. Each
 * slot holds at most one listener: setting a new one replaces the old one, and clearListeners
 * empties all seven. Every notify method does nothing when its slot is empty and swallows any
 * Throwable the listener throws, so a failing listener never reaches the caller. The setters are
 * final, so subclasses cannot change how listeners are stored.
 */
package com.bykv.vk.openvk.player;

public abstract class BaseMediaPlayer implements MediaPlayerApi {
    private BufferingListener bufferingListener;
    private CompletionListener completionListener;
    /**
     * Subclasses read this to decide whether a display holder is applied; it stays false until
     * setDisplayEnabled(true) is called.
     */
    protected boolean displayEnabled = false;
    private ErrorListener errorListener;
    private InfoListener infoListener;
    private PreparedListener preparedListener;
    private SeekCompleteListener seekCompleteListener;
    private VideoSizeListener videoSizeListener;

    /**
     * Unregisters nothing from a platform player; events still reach the notify methods but find
     * empty slots.
     */
    public void clearListeners() {
        completionListener = null;
        bufferingListener = null;
        videoSizeListener = null;
        preparedListener = null;
        errorListener = null;
        infoListener = null;
        seekCompleteListener = null;
    }

    @Override
    public void setDisplayEnabled(boolean enabled) {
        displayEnabled = enabled;
    }

    @Override
    public final void setBufferingListener(BufferingListener listener) {
        bufferingListener = listener;
    }

    @Override
    public final void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public final void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public final void setInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    @Override
    public final void setPreparedListener(PreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public final void setSeekCompleteListener(SeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public final void setVideoSizeListener(VideoSizeListener listener) {
        videoSizeListener = listener;
    }

    protected final void notifyBufferingUpdate(int percent) {
        try {
            if (bufferingListener != null) {
                bufferingListener.onBufferingUpdate(this, percent);
            }
        } catch (Throwable ignored) {
        }
    }

    protected final void notifyCompletion() {
        try {
            if (completionListener != null) {
                completionListener.onCompletion(this);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns true only if a listener exists and returned true; no listener or a thrown exception
     * gives false.
     */
    protected final boolean notifyError(int what, int extra) {
        try {
            if (errorListener != null && errorListener.onError(this, what, extra)) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    protected final boolean notifyInfo(int what, int extra) {
        try {
            if (infoListener != null && infoListener.onInfo(this, what, extra)) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    protected final void notifyPrepared() {
        try {
            if (preparedListener != null) {
                preparedListener.onPrepared(this);
            }
        } catch (Throwable ignored) {
        }
    }

    protected final void notifySeekComplete() {
        try {
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete(this);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * sar_num and sar_den are passed to the listener unchanged.
     */
    protected final void notifyVideoSizeChanged(int width, int height, int sar_num, int sar_den) {
        try {
            if (videoSizeListener != null) {
                videoSizeListener.onVideoSizeChanged(this, width, height, sar_num, sar_den);
            }
        } catch (Throwable ignored) {
        }
    }
}
