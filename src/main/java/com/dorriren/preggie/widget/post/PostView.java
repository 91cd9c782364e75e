package com.dorriren.preggie.widget.post;

import model.media.PostType2;

import io.reactivex.rxjava3.core.Observable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.PostMediaSource;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.MediaPost;
import com.dorriren.preggie.data.model.post.PromoPost;
import com.dorriren.preggie.domain.models.feed.PostType;
import com.dorriren.preggie.widget.StatefullImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Post view that renders the header, content, footer, interaction and buttons sections of a post.
 */
public class PostView extends FrameLayout  {

    private BasePost post;
    private PostType2 viewType;
    private PostViewConfig config;
    private PostHeaderBinder headerView;
    private PostImagesSection multiImageView;
    private PostImageBinder singleImageView;
    private PostBodyBinder footerView;
    private PostFooterBinder actionBarView;
    private PostPromoView contentInfoView;
    private PostFooterBinder2 interactionView;
    private ExtensionView videoView;
    private PostMediaSource playerFactory;

    private int fixedHeight;

    public PostActionListener eventListener;
    private RecyclerView.RecycledViewPool viewPool;

    /**
     * Instantiates a new Post view.
     *
     * @param context     the context
     * @param viewType    the view type to be used for rendering
     * @param config      the config to define view behaviour
     * @param viewPool    the pool passed to the multi-image section
     * @param playerFactory the factory for creating media players
     */
    public PostView(Context context, PostType2 viewType, PostViewConfig config,
                    RecyclerView.RecycledViewPool viewPool, PostMediaSource playerFactory) {
        super(context);
        this.viewType = viewType;
        this.config = config;
        this.viewPool = viewPool;
        this.playerFactory = playerFactory;
        buildLayout();
    }

    private void buildLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View postView = inflater.inflate(R.layout.layout_post, this, true);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        LinearLayout rootLayout = postView.findViewById(R.id.post_layout_root);
        // A missing config is treated as a standalone single-post view.
        if(config == null) {
            config = new PostViewConfig();
            config.isOnePost = true;
        }
        if(config.isOnePost)
            ViewCompat.setTransitionName(this, "OnePostView");

        //Header
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.post_layout_header, rootLayout, false);
        rootLayout.addView(headerView);
        this.headerView = new PostHeaderBinder(headerView, config);

        //Content info
        View contentInfoView = LayoutInflater.from(getContext()).inflate(R.layout.layout_post_promo, rootLayout, false);
        this.contentInfoView = new PostPromoView(contentInfoView, config);


        // Only the matching content binder is created; the others stay null, and bindPost checks
        // each one before use.
        if(viewType == PostType2.IMAGE) {
            //Content
            View imageView = LayoutInflater.from(getContext()).inflate(R.layout.layout_post_single_image, rootLayout, false);
            rootLayout.addView(imageView);
            StatefullImageView.ImageStateListener listener = null;
            // Only public posts hide a failed image, so the area collapses instead of showing a
            // broken state.
            if(config.isPublicPost)
                listener = (f, s) -> hideOnImageFailed(imageView, f, s);

            singleImageView = new PostImageBinder(imageView, images -> onSingleImagePressed(images), listener);

            //Content info
            rootLayout.addView(contentInfoView);

        }
        else if(viewType == PostType2.MULTI_IMAGES) {
            //Content
            View imageSection = LayoutInflater.from(getContext()).inflate(R.layout.layout_post_images, rootLayout, false);
            rootLayout.addView(imageSection);
            StatefullImageView.ImageStateListener listener = null;
            if(config.isPublicPost)
                listener = (f, s) -> hideOnMultiImageFailed(imageSection, f, s);
            this.multiImageView = new PostImagesSection(imageSection, viewPool,
                    new PostImagesSection.PostImagesListener() {

                @Override
                public void onImageClicked(Image image) {
                    if(eventListener != null)
                        eventListener.onPostPhotoPressed(image, post);
                }

                @Override
                public void onPageChanged(int position, int oldPosition) {
                    // The scroll position is kept on the post so a recycled view restores the same
                    // page. Promo posts do not take part in this or in scroll analytics.
                    if(post != null && post.getPostType() != PostType.PROMO) {
                        post.imagesScrollPosition = position;
                        reportImageScroll(position, oldPosition);
                    }
                }
            }, listener);


            //Content info
            rootLayout.addView(contentInfoView);
        }
        else if(viewType == PostType2.VIDEO) {
            //Content
            View mediaLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_post_video, rootLayout, false);
            rootLayout.addView(mediaLayout);
            videoView = new ExtensionView(mediaLayout, this, playerFactory);

            rootLayout.addView(contentInfoView);
        }
        //Footer
        View footerLayout = LayoutInflater.from(getContext()).inflate(R.layout.post_layout_footer, rootLayout, false);
        rootLayout.addView(footerLayout);
        footerView = new PostBodyBinder(footerLayout, config);


        //Content info
        if(viewType == PostType2.DEFAULT) {
            rootLayout.addView(contentInfoView);
        }

        // Margins depend on where the content info ended up, so this runs only after it has been
        // placed.
        this.contentInfoView.applyMargins(viewType);

        //Interaction
        View interactionView = LayoutInflater.from(getContext()).inflate(R.layout.layout_post_interaction, rootLayout, false);
        rootLayout.addView(interactionView);
        this.interactionView = new PostFooterBinder2(interactionView, config);

        //Buttons
        int barId = config.isOnePost ? R.layout.layout_post_buttons_one : R.layout.layout_post_buttons;
        View controlsLayout = LayoutInflater.from(getContext()).inflate(barId, rootLayout, false);
        rootLayout.addView(controlsLayout);
        actionBarView = new PostFooterBinder(controlsLayout, config);

        // At this point eventListener is always null in a freshly constructed view, so this call
        // does nothing; listeners are wired when setEventListener is called later.
        if(eventListener != null)
            setEventListener(eventListener);

        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Reports visibility on every attach, including reattaches caused by recycling,
                // only after a post has been bound.
                if(post != null && eventListener != null)
                        eventListener.onPostBecomeVisible(post);

            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

    }

    private static void hideOnImageFailed(View imageView, StatefullImageView.ImageState fromState, StatefullImageView.ImageState toState) {
        if(toState == StatefullImageView.ImageState.FAILED)
            imageView.setVisibility(GONE);
    }

    private void onSingleImagePressed(Image images) {
        if(eventListener != null)
            eventListener.onPostPhotoPressed(images, post);
    }

    private static void hideOnMultiImageFailed(View imageSection, StatefullImageView.ImageState fromState, StatefullImageView.ImageState toState) {
        if(toState == StatefullImageView.ImageState.FAILED)
            imageSection.setVisibility(GONE);
    }

    private void onOpenPostClicked(BasePost post, View v) {
        if(eventListener != null)
            eventListener.onOpenPostPressed(post);
    }

    private void reportImageScroll(int position, int oldPosition) {
        // Sends an analytics event that records the place and the direction of the move. Equal
        // positions count as "backward".
        String place = config.isOnePost ? "post" : "feed";
        String direction = position > oldPosition ? "forward" : "backward";

        Map<String, String> event = new HashMap<>();
        event.put("place", place);
        event.put("move", direction);
        if(eventListener != null)
            eventListener.onAnalyticsAction("SCROLL_PHOTO", event);
    }

    // Public interface

    /**
     * Bind post to view holder.
     *
     * @param post the post
     */
    public void bindPost(BasePost post) {
        this.post = post;
        // In the feed, a tap on the whole view opens the post; in single-post mode no click
        // listener is set.
        if(!config.isOnePost)
            setOnClickListener((v) -> onOpenPostClicked(post, v));

        headerView.bind(post);
        if(multiImageView != null)
            multiImageView.showImages(post.images, post.imagesScrollPosition);
        if(singleImageView != null)
            singleImageView.bind(post.images);
        if(videoView != null) {
            videoView.bind(post);
        }
        contentInfoView.bindPost(post);
        footerView.bind(post);
        interactionView.bind(post);
        actionBarView.bind(post);
    }

    /**
     * Update the post actions - bookmark state.
     *
     * @param post the post
     */
    public void updateActions(BasePost post) {
        // Each partial update replaces the stored post so later callbacks report the newest
        // instance, while leaving the other sections as they are.
        this.post = post;
        actionBarView.updateBookmarkState(post);
    }

    /**
     * Update footer of the post - counts and like state.
     *
     * @param post the post
     */
    public void updateFooter(BasePost post) {
        this.post = post;
        interactionView.animateLike(post);
        actionBarView.updateLikeState(post);
    }

    /**
     * Update header of the post.
     *
     * @param post the post
     */
    public void updateHeader(BasePost post) {
        this.post = post;
        headerView.bindPinned(post);
    }

    /**
     * Update meta of post - thanks state and count.
     *
     * @param post the post
     */
    public void updateMeta(BasePost post) {
        this.post = post;
        actionBarView.updateThanksState(post);
        interactionView.animateThanks(post);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(videoView != null) {
            videoView.onAttach();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(videoView != null) {
            videoView.onDetach();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A fixedHeight of 0 means the measured height is used. Nothing here assigns fixedHeight,
        // so it stays 0.
        int newHeight = fixedHeight == 0 ? getMeasuredHeight() : fixedHeight;
        setMeasuredDimension(getMeasuredWidth(), newHeight);

    }

    /**
     * Set event listener that will handle view's events.
     *
     * @param actionListener the action listener
     */
    public void setEventListener(PostActionListener actionListener) {
        this.eventListener = actionListener;
        // Wiring is skipped until the sections exist; headerView is used as the marker for this. A
        // null listener leaves the sections' earlier listeners in place.
        if(this.eventListener != null && headerView != null) {
            headerView.setListener(eventListener);
            contentInfoView.setPromoListener(eventListener);
            footerView.setListener(eventListener);
            interactionView.setListener(eventListener);
            actionBarView.setListener(eventListener);
            if(videoView != null)
                videoView.setActionListener(eventListener);
        }
    }

    /**
     * Callbacks from every post section. The Observable-returning methods let the caller hand back
     * an async result; onPromoPostAttachedToWindow must emit AppStateEventType values.
     */
    public interface PostActionListener  {

        // General

        /**
         * Called when the post view is attached to window.
         *
         * @param post the post
         */
        void onPostBecomeVisible(BasePost post);

        /**
         * On post options menu pressed.
         *
         * @param post the post
         */
        void onPostMenuPressed(BasePost post);

        /**
         * On post user clicked.
         *
         * @param post the post
         */
        void onUserClicked(BasePost post);

        /**
         * On group of post pressed.
         *
         * @param group the group
         */
        void onPostGroupPressed(Group group);

        /**
         * On post bookmark pressed.
         *
         * @param post the post
         */
        Observable onPostBookmarkPressed(BasePost post);

        /**
         * On post like pressed.
         *
         * @param post the post
         */
        Observable onPostLikePressed(BasePost post);

        /**
         * On post thanks pressed.
         *
         * @param post the post
         */
        Observable onPostThanksPressed(BasePost post);

        /**
         * On post comment button pressed.
         *
         * @param post the post
         */
        void onPostCommentButtonPressed(BasePost post);

        /**
         * On post share pressed.
         *
         * @param post the post
         */
        void onPostSharePressed(BasePost post);

        /**
         * On post promo button clicked.
         *
         * @param post the promo post
         */
        void onPromoButtonPressed(PromoPost post);

        /**
         * On promo post was shown
         *
         * @param post the post
         */
        void onPromoPostShown(PromoPost post);

        /**
         * On promo helper pressed.
         */
        void onPromoHelperPressed();


        /**
         * On more likers pressed.
         *
         * @param post the post
         */
        void onPostMoreLikersPressed(BasePost post);

        /**
         * On comments container clicked.
         *
         * @param post the post
         */
        void onPostCommentsContainerPressed(BasePost post);

        /**
         * On more comments pressed.
         *
         * @param post the post
         */
        void onPostMoreCommentsPressed(BasePost post);

        /**
         * On preview of post body pressed.
         *
         * @param post the post
         */
        void onPostPreviewTextPressed(BasePost post);

        /**
         * On post body double click.
         *
         */
        void onPostBodyDoubleClick();

        /**
         * On comment user clicked.
         *
         * @param commentUserId the comment user identifier
         */
        void onCommentUserClicked(String commentUserId);

        /**
         * On footer URL markup pressed.
         *
         * @param url the url
         * @param type the type
         */
        void onFooterUrlClicked(TextMarkupUrl url, String type);

        /**
         * On open post pressed.
         *
         * @param post the post
         */
        void onOpenPostPressed(BasePost post);

        /**
         * Video loading start
         *
         * @param post the promo post
         */
        void onVideoLoading(PromoPost post);

        /**
         * Video playing start
         *
         * @param post the promo post
         */
        void onVideoStart(PromoPost post);

        /**
         * Video playback position changed
         *
         * @param post the promo post
         * @param position the playback position
         * @param progress playback progress as a fraction of the duration
         */
        void onPromoVideoPlaybackPositionChanged(PromoPost post, long position, float progress);

        /**
         * On video position discontinuity
         *
         * @param post the promo post
         */
        void onVideoPositionDiscontinuity(PromoPost post);

        /**
         * On promo post attached to window
         *
         * @return stream of app state events
         */
        Observable onPromoPostAttachedToWindow();

        /**
         * On analytics action
         *
         * @param type action type
         * @param extras action details
         */
        void onAnalyticsAction(String type, Map<String, String> extras);
        
        /**
         * On post photo pressed.
         *
         * @param image the images
         * @param post the post
         */
        void onPostPhotoPressed(Image image, BasePost post);

        /**
         * On read more pressed.
         *
         * @param post the post
         */
        void onReadMorePressed(BasePost post);

        /**
         * On read more media button pressed
         *
         * @param promoPost the media post
         */
        void onReadMoreMediaPressed(MediaPost promoPost);

        /**
         * On url pressed.
         *
         * @param post the post
         * @param mediaPreviewUrl the clicked url
         */
        void onUrlClicked(TextMarkupUrl mediaPreviewUrl, BasePost post);
    }

}
