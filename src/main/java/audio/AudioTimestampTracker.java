/*
 * Tracks playback timestamps of an AudioTrack with a five-state machine (0 to 4), where each state
 * sets how often maybeUpdate really polls. Callers pass the current time in microseconds; a call
 * that comes sooner than the sampling interval returns false without polling. Successful and
 * failed polls move the tracker between states, and any failure that breaks continuity sends it
 * back to state 0 through reset. The inner poller keeps the latest timestamp and a frame position
 * that keeps growing past 32-bit wraparounds.
 */
package audio;

import androidx.media3.common.util.Util;

import android.media.AudioTimestamp;
import android.media.AudioTrack;
import android.os.Build;

final class AudioTimestampTracker {
    private int state;
    private final TimestampPoller timestampPoller;

    private long sampleIntervalUs;
    private long initialSystemTimeUs;

    private long lastSampleTimeUs;
    private long initialPosition;

    public AudioTimestampTracker(AudioTrack audioTrack) {
        // Below KitKat there is no poller, so maybeUpdate always returns false and getPosition
        // returns -1.
        if (Util.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            timestampPoller = new TimestampPoller(audioTrack);
            reset();
        } else {
            timestampPoller = null;
            setState(3);
        }
    }

    public long getPosition() {
        return timestampPoller != null ? timestampPoller.getPosition() : -1L;
    }

    // Each state polls the track at its own interval
    private void setState(int state) {
        this.state = state;
        switch (state) {
            case 2:
            case 3:
                // States 2 and 3 poll only once every 10 seconds.
                this.sampleIntervalUs = 10000000L;
                return;
            case 0:
                this.lastSampleTimeUs = 0L;
                this.initialPosition = -1L;
                // State 0 restarts tracking with an unknown start position (-1), and takes its
                // start time from the monotonic clock in microseconds, e.g. 2,000,000,000 ns
                // becomes 2,000,000 us.
                this.initialSystemTimeUs = System.nanoTime() / 1000L;
                this.sampleIntervalUs = 10000L;
                return;
            case 1:
                this.sampleIntervalUs = 10000L;
                return;
            case 4:
                // A paused tracker polls every half second.
                this.sampleIntervalUs = 500000L;
                return;
            default:
                throw new IllegalStateException();
        }
    }

    public void reset() {
        if (timestampPoller != null) {
            setState(0);
        }
    }

    public void resume() {
        // Only a paused tracker restarts on resume; every other state keeps its progress.
        if (state == 4) {
            reset();
        }
    }

    public void pause() {
        setState(4);
    }

    public boolean isPlaying() {
        return state == 2;
    }

    public long getSystemTimeUs() {
        return timestampPoller != null ? timestampPoller.getSystemTimeUs() : -9223372036854775807L;
    }

    public boolean maybeUpdate(long systemTimeUs) {
        // Throttle: with an interval of 10000, a call at 25000 after a sample at 20000 returns
        // false without polling.
        if (timestampPoller == null || systemTimeUs - this.lastSampleTimeUs < this.sampleIntervalUs) {
            return false;
        }
        // The sample time moves forward before polling, so a failed poll still waits a full
        // interval.
        this.lastSampleTimeUs = systemTimeUs;
        boolean poll = this.timestampPoller.poll();
        int currentState = this.state;
        if (currentState != 0) {
            if (currentState != 1) {
                if (currentState != 2) {
                    if (currentState != 3) {
                        if (currentState != 4) {
                            throw new IllegalStateException();
                        }
                    } else if (poll) {
                        reset();
                    }
                } else if (!poll) {
                    reset();
                }
            } else if (poll) {
                // Moves to state 2 only once the position has moved past the one stored on
                // entering state 1; an equal position keeps the tracker in state 1.
                if (this.timestampPoller.getPosition() > this.initialPosition) {
                    setState(2);
                }
            } else {
                reset();
            }
        } else if (poll) {
            // A timestamp from before this tracking attempt began is ignored, and the tracker
            // stays in state 0.
            if (this.timestampPoller.getSystemTimeUs() < this.initialSystemTimeUs) {
                return false;
            }
            this.initialPosition = this.timestampPoller.getPosition();
            setState(1);
        } else if (systemTimeUs - this.initialSystemTimeUs > 500000) {
            setState(3);
        }
        return poll;
    }

    // Reads timestamps from the track and extends the 32-bit frame position across wraparounds
    private static final class TimestampPoller {
        private final AudioTrack track;
        private final AudioTimestamp timestamp;

        private long position;
        private long lastRawPosition;
        private long wrapCount;

        public TimestampPoller(AudioTrack audioTrack) {
            this.track = audioTrack;
            this.timestamp = new AudioTimestamp();
        }

        public long getPosition() {
            return position;
        }

        public long getSystemTimeUs() {
            return timestamp.nanoTime / 1000;
        }

        public boolean poll() {
            // getTimestamp fills the shared AudioTimestamp; when it returns false, the previous
            // position and time are kept.
            boolean hasTimestamp = track.getTimestamp(timestamp);
            if (hasTimestamp) {
                long position = timestamp.framePosition;
                // A raw position lower than the last one counts as a wrap: raw 5 after 4294967290
                // with wrapCount 0 gives 5 + 2^32 = 4294967301.
                if (lastRawPosition > position) {
                    wrapCount++;
                }
                lastRawPosition = position;
                this.position = position + (wrapCount << 32);
            }
            return hasTimestamp;
        }
    }
}
