/*
 * Shows a swipeable full-screen pager of pictures with zoom, fling-to-close, a like button with a
 * short pulse animation and a delete confirmation dialog. Static factories pack the pictures,
 * start position, Source and a context object into arguments; onCreate unpacks them into the
 * presenter's initData, and onViewCreated binds the views and then calls initPresenter. The
 * presenter drives the screen through the GalleryView methods, mainly showImages, which builds the
 * ViewPager2 adapter on first use. The adapter picks a size-capped URL for each picture and, for
 * post, chat and comment sources, loads a preview before the full image; page changes, taps and
 * button clicks go back to the presenter.
 */
package app.gallery.fullscreen;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.helpers.ImageUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.OnSingleFlingListener;
import com.github.chrisbanes.photoview.OnViewDragListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.Picture;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.comments.PostComment;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageBase;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.ScreenMarker;
import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.widget.RequestDependLinearLayout;
import com.dorriren.preggie.widget.TintableImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GalleryFragment extends AppHiltFragment implements GalleryView, ScreenMarker2, ScreenMarker {
    /**
     * Public so GalleryPresenterInjector can assign it; it must be set before onCreate, since that
     * method already calls initData on it.
     */
    public GalleryPresenter presenter;

    private ViewPager2 viewPager;
    private ImagePagerAdapter pagerAdapter;
    /**
     * Changed only by showImages with a non-negative position, not by user swipes, so a later
     * showImages with a negative position jumps back to the last position the presenter set.
     */
    private int currentPosition;
    private final Set requestCodes = SetOf.setOf("REQUEST_CODE_MENU_BOTTOM");
    private RequestDependLinearLayout requestLayout;
    private LinearLayout shareLayout;
    private LinearLayout likeLayout;
    private TextView likeCountText;
    private TextView shareCountText;
    private View toolbarView;
    /**
     * Kept so a new like animation can cancel one still running.
     */
    private AnimatorSet likeAnimator;
    private TextView replyCountText;
    private TintableImageView likeIcon;

    /**
     * Binds each Picture to an ImageViewHolder; the source fixed at construction chooses between
     * the preview-then-full loading path and the plain loading path.
     */
    private class ImagePagerAdapter extends RecyclerView.Adapter {
        private final ArrayList<Picture> pictures = new ArrayList<>();
        /**
         * Stays NONE when the constructor receives null, which routes every picture through
         * bindImage.
         */
        private Source source = Source.NONE;

        public ImagePagerAdapter(Source source) {
            if (source != null) {
                this.source = source;
            }
        }

        /**
         * Nothing is loaded when the picture or its image is null. The full URL is used only when
         * the image fits within 1.5 times the screen and has a non-empty fullUrl; otherwise a
         * resized URL is requested, scaled to the image's aspect ratio.
         */
        private void bindPicture(Picture picture, final GalleryFragment.ImageViewHolder imageViewHolder) {
            String url;
            if (picture != null && picture.image != null) {
                // For example, a 1080x1920 screen gives a limit of 1620x2880.
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int maxFullHeight = (int) ((((float) displayMetrics.heightPixels) * 1.5f));
                int maxFullWidth = (int) ((((float) displayMetrics.widthPixels) * 1.5f));
                Image image = picture.image;
                if (image.width > maxFullWidth || image.height > maxFullHeight || TextUtils.isEmpty(image.fullUrl)) {
                    Image pictureImage = picture.image;
                    int width = pictureImage.width;
                    int height = pictureImage.height;
                    // Landscape or square keeps the width limit and derives the height: a
                    // 4000x3000 image on that screen gives 1620 / 1.333 = 1215, so 1620x1215. A
                    // 2000x4000 portrait image keeps 2880 and gets 2880 / 2 = 1440, so 1440x2880.
                    if (width >= height) {
                        maxFullHeight = (int) (((float) maxFullWidth) / (((float) width) / ((float) height)));
                    } else {
                        maxFullWidth = (int) (((float) maxFullHeight) / (((float) height) / ((float) width)));
                    }
                    url = ImageUtils.buildResizedUrl(pictureImage, maxFullWidth, maxFullHeight, getContext());
                } else {
                    url = picture.image.fullUrl;
                }
                // These four sources get a quick preview first; GALLERY_PROFILE, GALLERY_MY and
                // NONE go straight to the full image with a progress bar.
                if (source == Source.FEED_POST || source == Source.POST || source == Source.CHAT || source == Source.COMMENT) {
                    bindFeedImage(url, picture.image, imageViewHolder);
                } else {
                    bindImage(url, imageViewHolder);
                }
            }
        }


        // Shows the preview first, then swaps in the full image keeping the preview's zoom.
        private void bindFeedImage(String fullUrl, final Image image, final GalleryFragment.ImageViewHolder imageViewHolder) {
            // The preview URL comes from the image, the source and the presenter's quality
            // setting, unlike the full URL chosen in bindPicture.
            String url = ImageUtils.buildUrlForType(image, this.source, presenter.isHighQuality(), getContext());
            imageViewHolder.getThumbnailView().setVisibility(View.VISIBLE);
            // The full view stays INVISIBLE rather than GONE while the preview shows, until
            // onResourceReady swaps them.
            imageViewHolder.getFullView().setVisibility(View.INVISIBLE);
            Glide.with(imageViewHolder.getThumbnailView()).
                    load(url).fitCenter().into(imageViewHolder.getThumbnailView());
            Glide.with(imageViewHolder.getFullView()).
                    load(fullUrl).fitCenter().listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            setProgressVisible(false, imageViewHolder);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            imageViewHolder.getFullView().setImageDrawable(resource);
                            // Copies the user's current zoom and pan on the preview into the full
                            // view, so a swap during zooming does not reset the view.
                            Matrix matrix = new Matrix();
                            imageViewHolder.getThumbnailView().getSuppMatrix(matrix);
                            imageViewHolder.getFullView().setSuppMatrix(matrix);
                            imageViewHolder.getThumbnailView().setVisibility(View.GONE);
                            imageViewHolder.getFullView().setVisibility(View.VISIBLE);
                            // Returning true tells Glide the listener has handled the resource, so
                            // Glide does not set it on the target; the drawable is set by hand two
                            // lines up.
                            return true;
                        }
                    }).into(imageViewHolder.getFullView());
        }

        /**
         * Shows the progress bar until Glide reports success or failure; both callbacks return
         * false so Glide still applies its normal result handling to the view.
         */
        private void bindImage(String url, final GalleryFragment.ImageViewHolder imageViewHolder) {
            setProgressVisible(true, imageViewHolder);
            Glide.with(imageViewHolder.getFullView()).load(url).fitCenter().listener(new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    setProgressVisible(false, imageViewHolder);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    GalleryFragment.ImagePagerAdapter.this.setProgressVisible(false, imageViewHolder);
                    return false;
                }
            }).into(imageViewHolder.getFullView());
        }

        private void setProgressVisible(boolean visible, GalleryFragment.ImageViewHolder imageViewHolder) {
            imageViewHolder.getProgressBar().setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Position must be within the current pictures list, since get throws otherwise.
         */
        public void bindItem(GalleryFragment.ImageViewHolder imageViewHolder, int position) {
            Picture picture = pictures.get(position);
            bindPicture(picture, imageViewHolder);
        }

        @Override
        public GalleryFragment.ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.full_screen_gallery_layout_item, viewGroup, false);
            final GalleryFragment.ImageViewHolder imageViewHolder = new GalleryFragment.ImageViewHolder(view);
            // One listener per holder is shared by the preview and full views, so taps and flings
            // behave the same on either.
            GalleryFragment.ImagePagerAdapter.GestureListener gestureListener = new GalleryFragment.ImagePagerAdapter.GestureListener();
            imageViewHolder.getThumbnailView().setOnClickListener(gestureListener);
            imageViewHolder.getThumbnailView().setOnSingleFlingListener(gestureListener);
            imageViewHolder.getThumbnailView().setOnViewDragListener(new OnViewDragListener() {

                @Override
                public void onDrag(float dx, float dy) {
                    // When zoomed in past scale 1, the parent pager may not take over at the image
                    // edge, so panning a zoomed image does not flip pages; at scale 1 the pager
                    // can intercept and page normally.
                    imageViewHolder.getThumbnailView().setAllowParentInterceptOnEdge(!(((double) imageViewHolder.getThumbnailView().getScale()) > 1.0d));
                }
            });
            imageViewHolder.getFullView().setOnClickListener(gestureListener);
            imageViewHolder.getFullView().setOnSingleFlingListener(gestureListener);
            imageViewHolder.getFullView().setOnViewDragListener(new OnViewDragListener() {

                @Override
                public void onDrag(float dx, float dy) {
                    imageViewHolder.getFullView().setAllowParentInterceptOnEdge(!(((double) imageViewHolder.getFullView().getScale()) > 1.0d));
                }
            });
            return imageViewHolder;
        }

        /**
         * Copies the list into the adapter's own list, so later changes to the caller's list have
         * no effect. A null or empty list leaves the adapter with no pages, and callers must
         * notify the adapter themselves, as showImages does.
         */
        public void setPictures(List<Picture> list) {
            pictures.clear();
            if (list != null && !list.isEmpty()) {
                pictures.addAll(list);
            }
        }

        @Override
        public int getItemCount() {
            return pictures != null ? pictures.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((GalleryFragment.ImageViewHolder) viewHolder, position);
        }

        private class GestureListener implements View.OnClickListener, OnSingleFlingListener {
            GestureListener() {
            }

            @Override
            public void onClick(View view) {
                // Forwards any tap on the image to the presenter, which decides what the tap does.
                if (presenter != null) {
                    presenter.onBackgroundClicked();
                }
            }

            // A mostly vertical swipe closes the gallery.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                try {
                    // A horizontal travel above 250 px is treated as a page swipe and ignored
                    // here, so ViewPager2 keeps paging.
                    if (Math.abs(e1.getX() - e2.getX()) > 250.0f) {
                        return false;
                    }
                    // Either direction closes the gallery when vertical travel exceeds 120 px and
                    // vertical speed exceeds 200 px/s. For example, a finger moving from y=800 to
                    // y=600 with 30 px sideways drift and velocityY -900 takes the first branch.
                    if (e1.getY() - e2.getY() > 120.0f && Math.abs(velocityY) > 200.0f) {
                        onToolbarBackButtonPressed();
                    } else if (e2.getY() - e1.getY() > 120.0f && Math.abs(velocityY) > 200.0f) {
                        onToolbarBackButtonPressed();
                    }
                    // Returns false on every path, including when an exception is caught, so the
                    // fling is never reported as consumed.
                    return false;
                } catch (Exception ignored) {
                    return false;
                }
            }
        }
    }

    /**
     * Holds a preview PhotoView, a full-image PhotoView and a progress bar from one inflated page
     * layout.
     */
    private static class ImageViewHolder extends RecyclerView.ViewHolder {
        private final PhotoView fullView;
        private final ProgressBar progressBar;
        private final PhotoView thumbnailView;

        PhotoView getFullView() {
            return fullView;
        }

        ProgressBar getProgressBar() {
            return progressBar;
        }

        PhotoView getThumbnailView() {
            return thumbnailView;
        }

        public ImageViewHolder(View view) {
            super(view);
            this.thumbnailView = view.findViewById(R.id.preview);
            this.fullView = view.findViewById(R.id.photoView);
            this.progressBar = view.findViewById(R.id.progressBar);
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.full_screen_gallery_layout;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.web);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        initTransparentToolbar(view);
        addToolbarBackButton();
        setToolbarIcon(R.drawable.ic_back_arrow);
        // The menu button sends clicks to onMenuItemClicked, which always reports the click as
        // handled.
        createAndAddToolbarMenuButton(R.drawable.ic_more, this::onMenuItemClicked);

        requestLayout = view.findViewById(R.id.rootRequest);
        shareLayout = view.findViewById(R.id.shareLayout);
        likeLayout = view.findViewById(R.id.likeLayout);
        likeCountText = view.findViewById(R.id.likeCount);
        shareCountText = view.findViewById(R.id.shareCount);
        replyCountText = view.findViewById(R.id.replyCount);
        likeIcon = view.findViewById(R.id.likeIcon);
        requestLayout.setOnClickListener(this::onRequestClick);
        shareLayout.setOnClickListener(this::onLikeClick);
        likeLayout.setOnClickListener(this::onShareClick);
        toolbarView = view.findViewById(R.id.toolbar);
        viewPager = view.findViewById(R.id.viewPager);
        // Runs after every view field is assigned, because the presenter may call straight back
        // into setControlsVisible, showImages and similar methods that dereference them.
        presenter.initPresenter(this, bundle);
        super.onViewCreated(view, bundle);
    }

    @Override
    public void onDestroyView() {
        // Clearing pagerAdapter together with viewPager makes the next showImages, after the view
        // is recreated, build a new adapter for the new pager.
        viewPager = null;
        pagerAdapter = null;
        likeCountText = null;
        shareCountText = null;
        replyCountText = null;
        requestLayout = null;
        shareLayout = null;
        likeLayout = null;
        likeIcon = null;
        toolbarView = null;
        super.onDestroyView();
    }

    private boolean onMenuItemClicked(MenuItem menuItem) {
        presenter.onMenuClicked();
        return true;
    }

    /**
     * Each click asks the presenter for an observable and passes it to the request layout.
     */
    private void onRequestClick(View v) {
        this.requestLayout.setRequestObservable(presenter.requestObservable());
    }


    @Override
    public void showImages(ArrayList<Picture> pictures, int position, Source source) {
        // The adapter and its Source are fixed on the first call, so the source passed to later
        // calls is ignored.
        if (this.pagerAdapter == null) {
            setupPager(source);
        }

        this.pagerAdapter.setPictures(pictures);
        this.pagerAdapter.notifyDataSetChanged();
        if (position >= 0) {
            this.currentPosition = position;
        }

        // Jumps without animation, then reports the position to the presenter directly rather than
        // relying on the page-change callback.
        this.viewPager.setCurrentItem(this.currentPosition, false);
        this.presenter.onPageChanged(this.currentPosition);
    }

    @Override
    public void setControlsVisible(boolean visBuy, boolean visShare, boolean visLike, boolean notCountLike) {
        requestLayout.setVisibility(visBuy ? View.VISIBLE : View.GONE);
        shareLayout.setVisibility(visShare ? View.VISIBLE : View.GONE);
        likeLayout.setVisibility(visLike ? View.VISIBLE : View.GONE);

        // The like, share and reply counters all follow the same flag: hidden when notCountLike is
        // true and shown otherwise.
        likeCountText.setVisibility(notCountLike ? View.GONE : View.VISIBLE);
        shareCountText.setVisibility(notCountLike ? View.GONE : View.VISIBLE);
        replyCountText.setVisibility(!notCountLike ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLikeState(boolean selected, boolean animate) {
        likeIcon.setSelected(selected);
        // A selected like icon is tinted orange and an unselected one white.
        likeIcon.setColorFilter(selected ? Color.parseColor("#fc4c02") : Color.WHITE);
        if (animate) {
            // Resets the scale and cancels the previous set so a quick second tap starts from
            // normal size.
            if (likeAnimator != null) {
                likeIcon.setScaleX(1f);
                likeIcon.setScaleY(1f);
                likeAnimator.cancel();
            }
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(likeIcon, "scaleX", 1.1f);
            scaleX.setRepeatMode(ValueAnimator.REVERSE);
            // Each axis grows to 1.1 and then reverses once; with the 100 ms duration per leg, the
            // pulse lasts about 200 ms.
            scaleX.setRepeatCount(1);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(likeIcon, "scaleY", 1.1f);
            scaleY.setRepeatMode(ValueAnimator.REVERSE);
            scaleY.setRepeatCount(1);
            likeAnimator = new AnimatorSet();
            likeAnimator.playTogether(scaleX, scaleY);
            likeAnimator.setDuration(100);
            likeAnimator.start();
        }
    }

    @Override
    public void showDeleteDialog(Picture picture) {
        new MaterialAlertDialogBuilder(requireContext(), R.style.AlertDialogTheme)
                .setMessage(R.string.delete_photo_confirm).setCancelable(true)
                .setPositiveButton(getString(R.string.says_yes).toUpperCase(), (dialogInterface, which) -> onDeleteConfirmed(picture, dialogInterface, which))
                .setNegativeButton(getString(R.string.says_no).toUpperCase(), (dialogInterface, which) -> onDeleteCancelled(dialogInterface, which))
                .create().show();
    }

    @Override
    public void showTitle(String title) {
        setToolbarTitle(title);
    }

    private void onDeleteConfirmed(Picture picture, DialogInterface dialogInterface, int which) {
        presenter.deletePicture(picture);
        dialogInterface.cancel();
    }

    private static void onDeleteCancelled(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }

    private void onLikeClick(View view) {
        this.presenter.toggleLike();
    }

    private void onShareClick(View view) {
        this.presenter.openComments();
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    /**
     * Offscreen limit 1 keeps one neighbouring page bound on each side, so their images start
     * loading before the user swipes. Only onPageSelected does real work, forwarding the new
     * position to the presenter.
     */
    private void setupPager(Source source) {
        this.pagerAdapter = new ImagePagerAdapter(source);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOffscreenPageLimit(1);
        this.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageSelected(int position) {
                presenter.onPageChanged(position);
            }
        });
    }

    @Override
    public Set getRequestCodes() {
        return requestCodes;
    }

    @Override
    public void setToolbarVisible(boolean visListImage) {
        setToolbarVisibility(visListImage ? View.VISIBLE : View.GONE);
        // Both the toolbar managed by the base class and the toolbar view found by id are toggled
        // together.
        toolbarView.setVisibility(visListImage ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, initData is never called. The keys are the same literals
        // buildFragment writes; absent ints read as 0, absent booleans as false and absent strings
        // as null.
        Bundle arg = this.getArguments();
        if (arg != null) {
            Source source = (Source) arg.getSerializable("arg_source");
            ArrayList<Picture> pictures = (ArrayList<Picture>) arg.getSerializable("arg_images");
            int internalIdx = arg.getInt("arg_position");
            // The value stored under the count key is handed to the presenter as targetId.
            int targetId = arg.getInt("arg_count");
            Serializable param = arg.getSerializable("arg_object");
            boolean disableReply = arg.getBoolean("arg_disable_reply", false);
            String postId = arg.getString(ARGUMENT_POST_ID);
            String postOwnerId = arg.getString(ARGUMENT_POST_OWNER_ID);
            String receiverLogin = arg.getString(ARGUMENT_RECEIVER_LOGIN);
            presenter.initData(source, pictures, internalIdx, targetId, param, disableReply, postId, postOwnerId, receiverLogin);
        }
    }

    /**
     * Only the post and comment factories fill these three keys.
     */
    public static final String ARGUMENT_POST_ID = "ARGUMENT_POST_ID";
    public static final String ARGUMENT_POST_OWNER_ID = "ARGUMENT_POST_OWNER_ID";
    public static final String ARGUMENT_RECEIVER_LOGIN = "ARGUMENT_RECEIVER_LOGIN";
    private static final String ARG_SOURCE = "arg_source";
    private static final String ARG_IMAGES = "arg_images";
    private static final String ARG_POSITION = "arg_position";
    private static final String ARG_COUNT = "arg_count";
    private static final String ARG_OBJECT = "arg_object";
    private static final String ARG_DISABLE_REPLY = "arg_disable_reply";

    /**
     * Builds a gallery with an empty extras bundle, so no post or receiver keys are set and
     * disable-reply is false; the profile flag picks GALLERY_PROFILE over GALLERY_MY.
     */
    private static GalleryFragment createGallery(ArrayList<Picture> images,
                                                 int backIdx,
                                                 int targetId,
                                                 UserShort userShort,
                                                 boolean profile) {
        Bundle bundleExtra = new Bundle();
        Source source = profile ? Source.GALLERY_PROFILE : Source.GALLERY_MY;
        return GalleryFragment.buildFragment(source, images, backIdx, targetId, userShort, false, bundleExtra);
    }

    public static GalleryFragment newMyGallery(ArrayList<Picture> images,
                                               int backIdx,
                                               int targetId,
                                               UserShort userShort) {
        return createGallery(images, backIdx, targetId, userShort, false);
    }

    public static GalleryFragment newProfileGallery(ArrayList<Picture> images,
                                                    int backIdx,
                                                    int targetId,
                                                    UserShort userShort) {
        return createGallery(images, backIdx, targetId, userShort, true);
    }

    /**
     * Wraps one image in a Picture with null id and owner and shows it at position 0 with count 1;
     * source NONE sends it through the plain loading path with a progress bar.
     */
    public static GalleryFragment newSingleImage(Image image) {
        ArrayList<Picture> pictureArrayList = new ArrayList<>();
        Picture buffPicture = new Picture();
        buffPicture.id = null;
        buffPicture.image = image;
        buffPicture.owner = null;
        pictureArrayList.add(buffPicture);
        Source source = Source.NONE;
        Bundle bundleExtra = new Bundle();
        return buildFragment(source, pictureArrayList, 0, 1, null, false, bundleExtra);
    }

    /**
     * The count is the number of photos, and isInternet is stored in the disable-reply slot.
     */
    public static GalleryFragment newChatGallery(ArrayList<Picture> photos,
                                                 int position,
                                                 ChatMessageBase message,
                                                 boolean isInternet) {
        Source source = Source.CHAT;
        int count = photos.size();
        Bundle bundleExtra = new Bundle();
        return buildFragment(source, photos, position, count, message, isInternet, bundleExtra);
    }

    public static GalleryFragment newCommentGallery(ArrayList<Picture> pictures,
                                                    int currentPosition,
                                                    PostComment postComment,
                                                    boolean isModerated,
                                                    String postId,
                                                    String postOwnerId,
                                                    String postOwnerLogin) {
        Source source = Source.COMMENT;
        int count = pictures.size();
        Bundle bundleExtra = new Bundle();
        bundleExtra.putString(ARGUMENT_POST_ID, postId);
        bundleExtra.putString(ARGUMENT_POST_OWNER_ID, postOwnerId);
        bundleExtra.putString(ARGUMENT_RECEIVER_LOGIN, postOwnerLogin);
        return buildFragment(source, pictures, currentPosition, count, postComment, isModerated, bundleExtra);
    }

    public static GalleryFragment newPostGallery(ArrayList<Picture> pictures,
                                                 int currentPosition,
                                                 BasePost basePost,
                                                 boolean isModerated,
                                                 boolean isMyPosts) {
        Bundle bundleExtra = new Bundle();
        // basePost and its owner must be non-null, because id, ownerId and owner.login are read
        // here.
        bundleExtra.putString(ARGUMENT_POST_ID, basePost.id);
        bundleExtra.putString(ARGUMENT_POST_OWNER_ID, basePost.ownerId);
        bundleExtra.putString(ARGUMENT_RECEIVER_LOGIN, basePost.owner.login);
        // Both FEED_POST and POST use the preview-then-full loading path; the flag only changes
        // the Source the presenter receives.
        Source source = isMyPosts ? Source.FEED_POST : Source.POST;
        int count = pictures.size();
        return buildFragment(source, pictures, currentPosition, count, basePost, isModerated, bundleExtra);
    }

    /**
     * The param object must be Serializable, since it travels inside the arguments bundle.
     */
    private static GalleryFragment buildFragment(Source source,
                                                 ArrayList<Picture> pictures,
                                                 int currentPosition,
                                                 int currentCount,
                                                 Serializable param,
                                                 boolean isModerated,
                                                 Bundle arguments) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_SOURCE, source);
        args.putSerializable(ARG_IMAGES, pictures);
        args.putInt(ARG_POSITION, currentPosition);
        args.putInt(ARG_COUNT, currentCount);
        args.putSerializable(ARG_OBJECT, param);
        args.putBoolean(ARG_DISABLE_REPLY, isModerated);
        // Extras are merged last; the shown callers add only the ARGUMENT_ keys, which do not
        // collide with the arg_ keys.
        args.putAll(arguments);

        GalleryFragment fragment = new GalleryFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
