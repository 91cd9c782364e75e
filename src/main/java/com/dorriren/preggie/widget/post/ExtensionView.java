/*
 * Plays a post's promo video inline and reports its playback to a PostView.PostActionListener.
 * bind() builds a muted player from PostMediaSource and sizes the view to the post's aspect ratio.
 * A RecyclerView scroll listener then starts or pauses playback depending on how much of the
 * player is on screen. PlayerStateListener counts how many times the clip has ended, forwards
 * buffering, ready and seek events, and stops playback after PROMO_VIDEO_MAX_REPEAT plays; while
 * playing, a one-second interval reports position and progress. onAttach and onDetach are called
 * by the owning view and add or remove the listeners and the app-state subscription; after
 * onDetach the next attach rediscovers the RecyclerView.
 */
package com.dorriren.preggie.widget.post;

import reactive.RxSchedulers;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.disposables.Disposable;

import androidx.media3.common.Player;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.ImageUtils;
import app.helpers.PostMediaSource;

import androidx.media3.exoplayer.ExoPlayer;

import com.bumptech.glide.Glide;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.PromoPost;
import com.dorriren.preggie.domain.models.AppStateEventType;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.sentry.android.core.SentryLogcatAdapter;

import java.util.concurrent.TimeUnit;

public class ExtensionView {

    /**
     * Counts ended events, not restarts: after the third end the clip is parked at its start and
     * canRepeat() turns false.
     */
    private static final int PROMO_VIDEO_MAX_REPEAT = 3;
    /**
     * A seek is reported only when the post's lastPromoVideoAnalyticsThresholdSent equals exactly
     * this value.
     */
    private static final int PROMO_VIDEO_DISCONTINUITY_ANALYTICS_THRESHOLD = 5;
    /**
     * The first position report comes 100 ms after play starts, then one every
     * PROMO_VIDEO_POSITION_REPORT_INTERVAL ms.
     */
    private static final long PROMO_VIDEO_POSITION_REPORT_INITIAL_DELAY = 100L;
    private static final long PROMO_VIDEO_POSITION_REPORT_INTERVAL = 1000L;

    /**
     * Supplies the player for the post's mediaContent in bindVideo; it may return null, in which
     * case no playback is set up.
     */
    private final PostMediaSource mediaPlayerFactory;
    private final FrameLayout mediaContainer;
    /**
     * The owning post view; its ancestors are searched for the RecyclerView whose scrolling drives
     * playback.
     */
    private final View containerView;
    private final PlayerView playerView;
    private final View soundToggleView;
    private final ImageView previewImage;
    /**
     * A single instance, so it can be removed before being added again without being registered
     * twice.
     */
    private final ScrollListener scrollListener = new ScrollListener();

    /**
     * Cached on the first successful search and cleared in onDetach, so the next attach searches
     * again.
     */
    private RecyclerView recyclerView;

    /**
     * Holds the app-state subscription; it is created at most once per attach and disposed in
     * onDetach.
     */
    protected Disposable attachSubscription;
    private Disposable playSubscription;

    /**
     * Holds the post most recently passed to bind(); bind() only stores PromoPost instances here.
     */
    public BasePost post = null;


    private PostView.PostActionListener actionListener;

    private PlayerStateListener playerStateListener;
    private Player.Listener visibilityListener;



    /**
     * Looks up the media views inside rootView; container is kept separately for the RecyclerView
     * search.
     */
    public ExtensionView(View rootView, View container, PostMediaSource mediaPlayerFactory) {
        this.containerView = container;
        mediaContainer = rootView.findViewById(R.id.mediaContainer);
        playerView = rootView.findViewById(R.id.videoView);
        soundToggleView = rootView.findViewById(R.id.soundToggleView);
        previewImage = rootView.findViewById(R.id.videoPreview);
        this.mediaPlayerFactory = mediaPlayerFactory;
    }

    /**
     * Removing before adding keeps the listener registered once, even when this runs from both
     * bind and onAttach.
     */
    private void attachPlaybackListener() {
        if(playerStateListener == null)
            playerStateListener = new PlayerStateListener();
        // The listener is created even with no player yet, so canRepeat() can answer during
        // visibility checks.
        if(playerView == null || playerView.getPlayer() == null) return;
        Player player = playerView.getPlayer();
        player.removeListener(playerStateListener);
        player.addListener(playerStateListener);
    }

    /**
     * Uses the same remove-then-add step as attachPlaybackListener, for the listener that toggles
     * the preview image.
     */
    private void attachVisibilityListener() {
        if(visibilityListener == null)
            visibilityListener = new VisibilityPlayerListener();
        if(playerView == null || playerView.getPlayer() == null) return;
        Player player = playerView.getPlayer();
        player.removeListener(visibilityListener);
        player.addListener(visibilityListener);
    }
    /**
     * Does nothing once a RecyclerView is cached; bind() re-registers the listener on the cached
     * one instead.
     */
    private void attachScrollListener() {
        if(containerView == null) return;
        if(recyclerView == null) {
            ViewParent recycler = containerView.getParent();
            if (recycler != null) {
                //The container's parent may be the recycler itself
                if (recycler instanceof RecyclerView) {
                    recyclerView = (RecyclerView) recycler;
                } else {
                    //Else we find till the first one
                    while (recycler.getParent() != null) {
                        // Walks up the parents and stops at the first RecyclerView found; if none
                        // exists the field stays null and scrolling will not control playback.
                        if (recycler instanceof RecyclerView) {
                            recyclerView = (RecyclerView) recycler;
                            break;
                        }
                        recycler = recycler.getParent();
                    }
                }
            }

            if(recyclerView != null) {
                recyclerView.removeOnScrollListener(scrollListener);
                recyclerView.addOnScrollListener(scrollListener);
            }
        }
    }

    /**
     * Each scroll, in either direction, re-evaluates whether the video may play.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            updatePlaybackForVisibility();
        }
    }

    /**
     * Plays only when the player is nearly fully visible. Example: for a 600 px view, a visible
     * rect of top 3 and bottom 600 plays; top 10 or bottom 550 pauses.
     */
    private void updatePlaybackForVisibility() {
        Rect r = new Rect();
        // Up to 5 px of the top may be clipped and the video still counts as visible.
        int minDeltaTopVisibility = 5;
        if (playerView != null) {
            playerView.getLocalVisibleRect(r);
            setVideoPlaying(
                    r.top >= 0 && r.top <= minDeltaTopVisibility && r.bottom >= playerView.getHeight() && playerStateListener != null && playerStateListener.canRepeat()
            );
        }
    }

    /**
     * PAUSED stops playback outright; RESUMED does not force play but re-runs the visibility
     * check.
     */
    private void onAppStateChanged(AppStateEventType appState) {
        switch (appState) {
            case PAUSED:
                setVideoPlaying(false);
                break;
            case RESUMED:
                updatePlaybackForVisibility();
                break;
        }
    }

    /**
     * Each instance keeps its own repeatCount, so a new instance, as bind() creates for a
     * different post, starts the play count again.
     */
    private class PlayerStateListener implements Player.Listener {
        private int repeatCount = 0;

        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            AppLogger.logDebugWithTag("VIDEO", "onIsLoadingChanged isLoading = " + isLoading);
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            AppLogger.logDebugWithTag("VIDEO",
                    "onPlaybackStateChanged playbackState = " + playbackState);

            // Loading and start callbacks are sent only while plays remain, so the parked clip
            // after the last repeat sends none.
            if(canRepeat() && (post instanceof PromoPost) && actionListener != null) {
                // buffering
                if(playbackState == 2) {
                    actionListener.onVideoLoading((PromoPost) post);
                }
                // ready
                if(playbackState == 3) {
                    actionListener.onVideoStart((PromoPost) post);
                }
            }

            // ended
            if(playbackState == 4) {
                // Example: the first and second ends give 1 and 2, which seek to the start and
                // keep playing; the third gives 3, which pauses and seeks back.
                repeatCount = repeatCount + 1;
                if (repeatCount >= PROMO_VIDEO_MAX_REPEAT) {
                    AppLogger.logDebugWithTag("VIDEO",
                            "onPlaybackStateChanged repeatCounter > PROMO_VIDEO_MAX_REPEAT");
                    setVideoPlaying(false);
                    // After the pause, the seek leaves the first frame ready under the preview
                    // image; canRepeat() is now false, so scroll checks will not start it again.
                    replayVideo();
                } else {
                    AppLogger.logDebugWithTag("VIDEO",
                            "onPlaybackStateChanged REPLAY");
                    replayVideo();
                    setVideoPlaying(true);
                }
            }
        }

        /**
         * Can repeat.
         * Checks that new PLAYING state can be applied to player
         *
         * @return the boolean
         */
        boolean canRepeat() {
            // With a limit of 3, this holds for counts 0 to 2.
            return repeatCount < PROMO_VIDEO_MAX_REPEAT;
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition,
                                            Player.PositionInfo newPosition, int reason) {
            // Only promo posts carry the analytics threshold field checked below.
            if(!(post instanceof PromoPost)) return;
            PromoPost promoPost = (PromoPost) post;
            // reason 1 is a seek
            if(reason == 1 && oldPosition.positionMs > 0
                    && promoPost.lastPromoVideoAnalyticsThresholdSent
                    == PROMO_VIDEO_DISCONTINUITY_ANALYTICS_THRESHOLD
                    && actionListener != null) {
                AppLogger.logDebugWithTag("VIDEO", "onVideoPositionDiscontinuity");
                actionListener.onVideoPositionDiscontinuity(promoPost);
            }
        }
    }

    /**
     * Shows the still preview whenever the player is not playing, covering pauses, buffering
     * stalls and the end of the clip.
     */
    private class VisibilityPlayerListener implements Player.Listener {
        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            if(isPlaying) {
                SentryLogcatAdapter.d("ANALYTICS", "videoPreview.setVisibility(View.GONE) onIsPlayingChanged true");
                previewImage.setVisibility(View.GONE);
            } else {
                previewImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * progress is the interval tick and is not used; the position comes from the player in the
     * view, the duration from the player captured when playback started.
     */
    private void reportPlaybackProgress(ExoPlayer player, Long progress) {
        if(playerView == null) return;
        Player videoPlayer = (ExoPlayer) playerView.getPlayer();
        if(videoPlayer == null) return;

        long videoDuration = player.getDuration();
        long videoPlayedDuration = videoPlayer.getCurrentPosition();

        // Example: 5000 ms played of a 20000 ms clip gives 0.25.
        float videoProgress = (float) videoPlayedDuration / videoDuration;
        PromoPost post = (PromoPost) this.post;
        if(actionListener != null)
            actionListener.onPromoVideoPlaybackPositionChanged(post, videoPlayedDuration, videoProgress);
    }

    private void onSoundClick(View v) {
        toggleSound();
    }

    private void onPromoClicked(BasePost post, View v) {
        if(actionListener != null)
            actionListener.onPromoButtonPressed((PromoPost) post);
    }

    /**
     * Seeks to the start without changing whether the player will play.
     */
    private void replayVideo() {
        if(playerView == null) return;
        AppLogger.logDebugWithTag("VIDEO", "replay()");
        Player player = playerView.getPlayer();
        if (player != null) {
            player.seekToDefaultPosition();
        }
    }

    /**
     * Uses getPlayWhenReady rather than the actual playing state, so repeated play requests during
     * buffering do not restart the reporting interval.
     */
    private void setVideoPlaying(boolean playing) {
        if(playerView == null) return;
        ExoPlayer player = (ExoPlayer) playerView.getPlayer();
        if (player == null) return;

        boolean isPlaying = player.getPlayWhenReady();
        if (playing) {
            if (!isPlaying) {
                AppLogger.logDebugWithTag("VIDEO", "setVideoPlaying play");
                if(visibilityListener == null)
                    visibilityListener = new VisibilityPlayerListener();
                // Re-registered on each start because the stop branch removes it.
                player.removeListener(visibilityListener);
                player.addListener(visibilityListener);
                //Start playing
                player.setPlayWhenReady(true);

                //Start report playback
                if (playSubscription != null && !playSubscription.isDisposed()) {
                    playSubscription.dispose();
                }
                // Any previous interval is disposed first, so one report stream at most runs;
                // ticks are delivered on the main thread, where the player and view are touched.
                playSubscription = Observable.interval(PROMO_VIDEO_POSITION_REPORT_INITIAL_DELAY, PROMO_VIDEO_POSITION_REPORT_INTERVAL, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(time -> reportPlaybackProgress(player, time), err -> err.printStackTrace());
            }

        } else {
            //Stop progress reporting
            if (playSubscription != null && !playSubscription.isDisposed()) {
                playSubscription.dispose();
            }
            // The listener is removed before pausing, so the preview is shown directly below
            // instead of through onIsPlayingChanged.
            if(visibilityListener != null)
                player.removeListener(visibilityListener);
            player.pause();
            player.setPlayWhenReady(false);
            previewImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called on each bind, even for the same post; it resets sound to off and rebuilds the player.
     */
    private void bindVideo(PromoPost post) {
        playerView.setVisibility(View.VISIBLE);
        // Sound always starts muted; the toggle is deselected and the volume set to 0 below to
        // match.
        post.isVideoSoundOn = false;

        soundToggleView.setVisibility(View.VISIBLE);
        soundToggleView.setSelected(false);
        soundToggleView.setOnClickListener(this::onSoundClick);

        ViewGroup.LayoutParams playerParams = playerView.getLayoutParams();
        int width = playerView.getResources().getDisplayMetrics().widthPixels;

        // Default ratio 16:9 when the post has no meta or its ratio cannot be parsed.
        float wid = 16;
        float hei = 9;
        if(post.mediaContentMeta != null) {
            String mediaDimensions = post.mediaContentMeta.aspectRatio;
            // Ratio text is split at the first colon; text with no colon keeps 16:9, and a parse
            // failure after the width was read keeps that width with the default height.
            int divIndex = mediaDimensions.indexOf(':');
            if (divIndex != -1) {
                try {
                    wid = Float.parseFloat(mediaDimensions.substring(0, divIndex));
                    hei = Float.parseFloat(mediaDimensions.substring(divIndex + 1));
                } catch (Exception ex) {
                    ex.printStackTrace();;
                }
            }
        }
        // Height follows the screen width. Example: "4:5" on a 1080 px screen gives 1350 px; 16:9
        // gives 607 px after truncation.
        int height =  (int) ((hei / wid) * width);
        playerParams.height = height;
        // The preview image gets the same layout params, so it covers the player exactly until
        // playback starts.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
        playerView.setLayoutParams(playerParams);
        previewImage.setLayoutParams(playerParams);
        playerView.setUseController(false);

        Image image = post.getDefaultImage();
        if (image != null) {
            previewImage.setVisibility(View.VISIBLE);
            SentryLogcatAdapter.d("ANALYTICS", "videoPreview.setVisibility(View.VISIBLE)");

            // The resize URL uses the preview's current size, which may still be zero if it has
            // not been laid out yet.
            String imageUrl = ImageUtils.buildResizedUrl(image, previewImage.getWidth(),
                    previewImage.getHeight(), mediaContainer.getContext());

            Glide.with(mediaContainer.getContext()).load(imageUrl).into(previewImage);
        }

        // Without a player the view stays on the preview, and no listeners or loading callback are
        // set up.
        Player player = mediaPlayerFactory.createPlayer(post.mediaContent);
        if(player != null) {
            AppLogger.logDebugWithTag("VIDEO", "videoView.setPlayer");

            playerView.setPlayer(player);
            player.setVolume(0.0f);

            if(actionListener != null)
                actionListener.onVideoLoading(post);

            // The listeners must be attached before the visibility check, since canRepeat()
            // decides whether play may start.
            attachScrollListener();
            attachPlaybackListener();
            updatePlaybackForVisibility();
        }
    }

    /**
     * The stored flag and the toggle's selected state change together, so a rebind resets both.
     */
    private void toggleSound() {
        if(post instanceof  PromoPost) {
            PromoPost videoPost = (PromoPost) post;
            videoPost.isVideoSoundOn = !videoPost.isVideoSoundOn;
            soundToggleView.setSelected(videoPost.isVideoSoundOn);
            final ExoPlayer player = (ExoPlayer) playerView.getPlayer();
            if (player != null) {
                player.setVolume(videoPost.isVideoSoundOn ? 1.0f : 0.0f);
            }
        }
    }

    /**
     * The playback and visibility listeners are attached for any promo post. Scroll tracking and
     * app-state events need a non-empty HLS media URL.
     */
    protected void onAttach() {
        if (!(post instanceof PromoPost)) {
            return;
        }

        final PromoPost promoPost = (PromoPost) post;

        attachPlaybackListener();
        attachVisibilityListener();

        if (!TextUtils.isEmpty(promoPost.mediaContent) && "video_hls".equals(promoPost.mediaType)) {
            attachScrollListener();

            // This guard keeps re-attaching from adding a second subscription before onDetach
            // disposes the first.
            if (attachSubscription == null) {
                if (actionListener != null) {
                    attachSubscription = actionListener.onPromoPostAttachedToWindow().subscribe((appState) -> onAppStateChanged((AppStateEventType) appState));
                }
            }
        }
    }

    /**
     * Pauses and removes everything added on attach; the visibility listener is removed twice,
     * which is harmless.
     */
    protected void onDetach() {
        if (recyclerView != null)
            recyclerView.removeOnScrollListener(scrollListener);

        if (playerView != null && playerView.getPlayer() != null) {
            setVideoPlaying(false);
            Player player = playerView.getPlayer();
            if (playerStateListener != null) {
                player.removeListener(playerStateListener);
                // Nulling the listener makes the next attach create a new one, so a reattached
                // video gets its full play count again.
                playerStateListener = null;
            }
            if(visibilityListener != null)
                player.removeListener(visibilityListener);
        }
        if (attachSubscription != null) {
            if (!attachSubscription.isDisposed())
                attachSubscription.dispose();
            attachSubscription = null;
        }
        // Cleared so a later attach searches for the RecyclerView again in the new hierarchy.
        recyclerView = null;
    }

    /**
     * Set by PostView.setEventListener; every callback above checks it for null, so events sent
     * before it is set are dropped.
     */
    public void setActionListener(PostView.PostActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Non-promo posts are ignored, keeping the state above unchanged.
     */
    public void bind(BasePost post) {
        if (!(post instanceof PromoPost)) {
            return;
        }

        // A new or different post id resets the repeat count and stops progress reports; rebinding
        // the same id keeps both.
        if (this.post == null || !TextUtils.equals(this.post.id, post.id)) {
            playerStateListener = new PlayerStateListener();
            if (playSubscription != null && !playSubscription.isDisposed()) {
                playSubscription.dispose();
            }
        }

        this.post = post;
        // A RecyclerView cached from an earlier attach gets the listener again, because
        // attachScrollListener skips this step once the field is set.
        if(recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
        }
        bindVideo((PromoPost) post);

        // Tapping the video or its preview reports a promo-button press for the post passed in.
        View.OnClickListener listener = (v) -> onPromoClicked(post, v);
        playerView.setOnClickListener(listener);
        previewImage.setOnClickListener(listener);

    }

}
