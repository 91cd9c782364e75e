/*
 * Drives a full-screen picture pager. It holds the picture list, the current position and the
 * object the pictures came from, and tells the attached GalleryView what to show. initData must
 * run before initPresenter. initPresenter either restores the list and position from the
 * SavedStateStore or shows the data as given, then sets up the controls, the like state and screen
 * analytics. Page changes save state, update the counter title and, for the GALLERY_PROFILE
 * source, fetch further pages of eight pictures. The bottom menu's chosen item returns through
 * handleFragmentResult and is routed to an action, while likes are toggled optimistically and
 * reverted if the request fails.
 */
package app.gallery.fullscreen;

import reactive.RxSchedulers;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Maybe;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import app.contract.AnalyticsTracker;
import app.contract.FragmentComponent;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.ImageRepository;
import app.contract.SavedStateStore;
import app.contract.UserRepository;

import app.helpers.ClipboardUtil;

import events.PictureAnswerEvent;
import events.PictureDeletedEvent;

import app.share.ShareFragment;
import app.share.ShareView;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.Picture;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.comments.PostComment;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.data.remote.answer.PictureAnswer;
import com.dorriren.preggie.data.remote.answer.PicturesAnswer;
import com.dorriren.preggie.domain.models.PermissionRequestResult;
import com.dorriren.preggie.domain.models.menu.MenuBottomItem;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.util.PregnancyScreenshotInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import menu.MenuFragment;

import io.reactivex.rxjava3.subjects.PublishSubject;

import org.greenrobot.eventbus.EventBus;

public class FullscreenPicturePresenter
      extends BasePresenter<GalleryView>
      implements GalleryPresenter {

   /**
    * Serves gallery deletion, the report call and both paged gallery queries (the current user's
    * own pictures and another user's pictures).
    */
   private final FamilyUseCase galleryApi;
   /**
    * Source of the like and unlike requests for posts and comments.
    */
   private final FragmentComponent likesApi;
   private final ImageRepository imageSaver;
   /**
    * Persists the list and position under customTag so that a recreated screen can restore them in
    * initPresenter.
    */
   private final SavedStateStore stateCache;

   private final AnalyticsTracker analytics;
   private final Context context;

   private GalleryView.Source imageSource = GalleryView.Source.GALLERY_PROFILE;
   /**
    * Never null after initData, which replaces a null list with an empty one; it may be replaced
    * wholesale by a restore or by a first-page load.
    */
   private ArrayList<Picture> pictures = new ArrayList<>();
   /**
    * Server-side total, which can exceed pictures.size(); it feeds the "n/total" title and the
    * decision to fetch another page.
    */
   private int totalCount = 0;
   private int currentPosition = 0;
   /**
    * Its runtime type must match imageSource: PostComment for COMMENT, BasePost for POST and
    * FEED_POST, UserShort for the gallery sources, since several methods cast it without checking.
    */
   private Serializable sourceObject = null;
   private boolean isEditable = false;
   /**
    * Set while a page request is in flight, so that onPageChanged does not start a second one.
    */
   private boolean isLoading;
   private boolean isUiVisible = true;
   /**
    * Timestamp of the last accepted share tap, used for the one-second debounce in openComments.
    */
   private long lastClickTime = 0L;
   /**
    * postId, postOwnerId and receiverLogin are read only by sendThanksReaction for comment-like
    * analytics.
    */
   private String postId;
   private String postOwnerId;
   private String receiverLogin;

   public FullscreenPicturePresenter(UserRepository userRepository, FamilyUseCase galleryApi, FragmentComponent likesApi,
                                     ImageRepository imageSaver, AnalyticsTracker analytics, Context context, DeeplinkHandler deeplinkHandler,
                                     DimensionUtils dimensionUtils, SavedStateStore stateCache) {
      // userRepository, deeplinkHandler and dimensionUtils go to the base class; the rest are kept
      // here.
      super(deeplinkHandler, userRepository, dimensionUtils);
      this.galleryApi = galleryApi;
      this.likesApi = likesApi;
      this.imageSaver = imageSaver;
      this.analytics = analytics;
      this.context = context;
      this.stateCache = stateCache;
   }

   @Override
   protected void handleFragmentResult(FragmentResultToProcess fragmentResult) {
      // Handles the result of the menu opened by showBottomMenu, whose item ids 1 to 5 are matched
      // here; any other request code is left to the base class.
      if (fragmentResult.getRequestCode().equals("REQUEST_CODE_MENU_BOTTOM")) {
         Picture picture = (Picture)fragmentResult.getResult().getSerializable("result_object");
         // A missing selection yields -1, which matches no case, so nothing happens.
         int selectedItem = fragmentResult.getResult().getInt("result_selected_item", -1);
         switch (selectedItem) {
            case 1:
               savePicture(picture);
               break;
            case 2:
               reportPicture(picture);
               break;
            case 3:
               copyImageLink(picture);
               break;
            case 4:
               finishWithComplaint();
               break;
            // Item 5 is the "delete photo" entry; it opens the confirmation dialog rather than
            // deleting right away.
            case 5:
               openPictureDetail(picture);
               break;
         }
      } else {
         super.handleFragmentResult(fragmentResult);
      }
   }

   @Override
   public void openComments() {
      // Despite its name, this shares the current picture: the current user's type decides whether
      // the system chooser or the in-app share screen is used.
      long now = System.currentTimeMillis();

      // Ignore repeated taps within one second
      if ((now - lastClickTime) < 1000L) {
         return;
      }

      // The time is read again rather than reusing now; the two differ only by the time taken to
      // pass the check.
      lastClickTime = System.currentTimeMillis();

      // Captured before the async user lookup, so the picture shared is the one shown at tap time
      // even if the page changes meanwhile.
      Picture picture = pictures.get(currentPosition);
      addRequest(userRepository.getCurrentUser()
                       .observeOn(RxSchedulers.mainThread())
                       .subscribe(user -> shareByUserType(picture, user)));
   }

   /**
    * Business users get a share analytics event plus the system chooser with the full URL;
    * everyone else goes to the in-app ShareFragment.
    */
   private void shareByUserType(Picture picture, CurrentUser user) {
      if (user.isBusiness) {
         sendShareAnalytics(picture.id);
         shareImage(picture.image);
      } else {
         sendImageByType(picture.image);
      }
   }

   private void sendShareAnalytics(String pictureId) {
      Map<String, String> params = new HashMap<>();
      params.put("type", "image");
      params.put("object_id", pictureId);

      analytics.sendUIActionToAnalytics("SHARE_OUT", params);
   }

   private void shareImage(Image image) {
      // The view may already be detached when the asynchronous user lookup completes, so the
      // chooser is skipped in that case.
      if (getAttachedView() == null) {
         return;
      }
      getAttachedView().startChooser(ClipboardUtil.createShareIntent(image.fullUrl), appResources.getString(
            R.string.share_image));
   }

   /**
    * Builds the menu in a fixed order: save (1), optional report (2), copy link (3), optional
    * complaint (4), optional delete (5). The ids must stay in step with the switch in
    * handleFragmentResult.
    */
   private void showBottomMenu(Picture picture, boolean showActionReport, boolean showActionComplain,
                               boolean showActionChangeAvatar) {
      ArrayList<MenuBottomItem> menuBottomItems = new ArrayList<>();
      menuBottomItems.add(new MenuBottomItem(appResources.getString(R.string.save_in_gallery), R.drawable.gallery, 1));

      if (showActionReport) {
         menuBottomItems.add(new MenuBottomItem(appResources.getString(R.string.report_idea_menu), R.drawable.post_complain,
                                                2));
      }
      menuBottomItems.add(new MenuBottomItem(appResources.getString(R.string.copy_link), R.drawable.icon_more_settings_copy_url,
                                             3));

      if (showActionComplain) {
         menuBottomItems.add(new MenuBottomItem(appResources.getString(R.string.complaint), R.drawable.report_icon,
                                                R.color.color_report_text, 4));
      }

      if (showActionChangeAvatar) {
         menuBottomItems.add(new MenuBottomItem(appResources.getString(R.string.delete_photo), R.drawable.ic_bin_dark,
                                                R.color.color_report_text, 5));
      }

      MenuFragment fragment = MenuFragment.newInstance(null, menuBottomItems, picture);

      // The selection comes back under this request code, together with the picture passed as the
      // result object.
      showFragment(fragment, "REQUEST_CODE_MENU_BOTTOM");
   }

   @Override
   public void onMenuClicked() {
      // Guards the get(currentPosition) below against an empty list.
      if (pictures == null || pictures.isEmpty()) {
         return;
      }

      boolean isComplain = false;
      boolean isOwner = false;
      boolean showActionReport = true;

      Picture picture = pictures.get(currentPosition);

      // Sources without a case here (CHAT, FEED_POST) keep the defaults, which means report is
      // shown and complaint and delete are hidden.
      switch (imageSource) {
         case COMMENT:
            // Complaint is offered only when the comment or post belongs to someone other than the
            // current user.
            isComplain = !TextUtils.equals(((PostComment)sourceObject).ownerId, userRepository.getCurrentUserId());
            isOwner = false;
            break;
         case POST:
            isComplain = !TextUtils.equals(((BasePost)sourceObject).ownerId, userRepository.getCurrentUserId());
            isOwner = false;
            break;
         case GALLERY_PROFILE:
         case GALLERY_MY:
            // The owner of the gallery may delete only pictures that have a server id; report is
            // hidden for the owner and for pictures without an id.
            isOwner = TextUtils.equals(((UserShort)sourceObject).id, userRepository.getCurrentUserId()) && picture.id != null;
            showActionReport = !isOwner && picture.id != null;
            break;
         case NONE:
            break;
      }

      // Default cover images cannot be reported, whatever the source.
      if (pictures.get(currentPosition).image.fullUrl.contains("covers/default")) {
         showActionReport = false;
      }

      showBottomMenu(picture, showActionReport, isComplain, isOwner);
   }

   public void copyImageLink(Picture picture) {
      if (picture == null) {
         return;
      }

      // Requires the attached view to be a Fragment that is attached to an activity; the full URL
      // is copied as plain text with a null label.
      ClipboardManager clipboard = (ClipboardManager)((Fragment) getAttachedView()).getActivity().getSystemService(
            Context.CLIPBOARD_SERVICE);
      ClipData clip = ClipData.newPlainText(null, picture.image.fullUrl);
      clipboard.setPrimaryClip(clip);
      navigator.showMessage(R.string.success_operation_hint);
   }

   public void openPictureDetail(Picture picture) {
      if (picture == null) {
         return;
      }

      getAttachedView().showDeleteDialog(picture);
   }

   @Override
   public boolean isHighQuality() {
      // High quality is requested only for pictures attached to a sub-comment; every other source
      // returns false.
      if (imageSource == GalleryView.Source.COMMENT) {
         Serializable object = sourceObject;
         if (object instanceof PostComment) {
            PostComment comment = (PostComment) object;
            return comment.isSubComment();
         }
      }
      return false;
   }

   /**
    * Shows the pictures first, then processes pending fragment results, then persists the state as
    * shown.
    */
   private void initItems() {
      getAttachedView().showImages(pictures, currentPosition, imageSource);
      loadFragmentResults();
      saveState();
   }

   @Override
   public String getLogCallerName() {
      return appResources.getString(R.string.fullscreen_picture_presenter);
   }

   @Override
   public void initData(GalleryView.Source source, ArrayList<Picture> imgList, int position, int totalCount,
                        Serializable sourceObject, boolean editable, String postId, String postOwnerId,
                        String receiverLogin) {
      imageSource = source;
      pictures = imgList;
      // A null list becomes empty so that later size and isEmpty checks need no null test.
      if (pictures == null) {
         pictures = new ArrayList<>();
      }
      currentPosition = position;
      this.totalCount = totalCount;
      this.sourceObject = sourceObject;
      isEditable = editable;
      this.postId = postId;
      this.postOwnerId = postOwnerId;
      this.receiverLogin = receiverLogin;
   }

   @Override
   public void onPageChanged(int position) {
      currentPosition = position;
      saveState();
      // A counter appears only with two or more pictures. For example, position 0 with totalCount
      // 12 shows "1/12".
      if (!pictures.isEmpty() && pictures.size() != 1) {
         getAttachedView().showTitle((position + 1) + "/" + totalCount);
      } else {
         getAttachedView().showTitle("");
      }

      logState("imageSource = " + imageSource + "; images.size() = " + pictures.size() + "; count = " + totalCount);

      if (imageSource == GalleryView.Source.GALLERY_PROFILE) {
         UserShort user = (UserShort) sourceObject;
         // Load the next page when close to the end of the loaded list
         if (((position >= pictures.size() - 3) && (totalCount > pictures.size()) || pictures.isEmpty()) && !isLoading) {
            // The own gallery and another user's gallery use different endpoints; both append
            // after the last loaded picture.
            if (isCurrentUserId(user.id)) {
               reloadImages(false);
            } else {
               loadImagesForUser(user.id, false);
            }
         }
      }

      PregnancyScreenshotInfo screenshotInfo = buildScreenParams();
      navigator.showScreenshot(screenshotInfo);
   }

   @Override
   public void onBackgroundClicked() {
      if (getAttachedView() != null) {
         // Each background tap flips the toolbar between shown and hidden.
         isUiVisible = !isUiVisible;
         getAttachedView().setToolbarVisible(isUiVisible);
      }
   }

   @Override
   public boolean onBackPressed() {
      if (getAttachedView() != null) {
         // Back always returns the current list and position to the caller with both flags false;
         // false is returned only when no view is attached.
         getAttachedView().finish(true, createResultBundle(false, false));
         return true;
      }
      return false;
   }

   /**
    * The caller receives the source object, the flags, the possibly changed list and the last
    * viewed position.
    */
   public Bundle createResultBundle(boolean addComment, boolean complain) {
      Bundle bundle = new Bundle();
      bundle.putSerializable("arg_object", sourceObject);
      bundle.putBoolean("arg_reply", addComment);
      bundle.putBoolean("arg_complain", complain);
      bundle.putSerializable("arg_images", pictures);
      bundle.putInt("arg_position", currentPosition);
      return bundle;
   }

   @SuppressWarnings("NewApi")
   public void savePicture(Picture picture) {
      if (picture == null) {
         return;
      }

      getAttachedView().showProgressDialog(R.string.please_wait);
      // From Android 10 onward the bitmap is saved at once; older versions first request media
      // permissions.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
         saveImage(picture.image);
         return;
      }

      addRequest(imageSaver.requestMediaPermissions().subscribe(answer -> onStoragePermissionResult(picture, (PermissionRequestResult) answer),
                                   error -> logPermissionError((Throwable) error)));
   }

   /**
    * Any emitted result leads to a save; the result object is not read here.
    */
   private void onStoragePermissionResult(Picture picture, PermissionRequestResult answer) {
      saveImage(picture.image);
   }

   private void saveImage(Image image) {
      // Glide decodes the full-size image into a bitmap; each callback hides the progress dialog
      // shown by savePicture, and the outcome is reported through navigator.
      Glide.with(context).asBitmap().load(image.fullUrl).into(new CustomTarget() {
         public void onBitmapReady(Bitmap bitmap, Transition transition) {
            if (getAttachedView() != null) {
               getAttachedView().hideProgressDialog();
            }
            if (imageSaver.saveBitmap(bitmap)) {
               navigator.showMessage(2131953188);
            } else {
               navigator.showError(2131952131);
            }
         }

         @Override
         public void onLoadFailed(Drawable errorDrawable) {
            if (getAttachedView() != null) {
               getAttachedView().hideProgressDialog();
            }
            navigator.showError(2131952131);
         }

         @Override
         public void onLoadCleared(Drawable placeholder) {
            if (getAttachedView() != null) {
               getAttachedView().hideProgressDialog();
            }
            navigator.showError(2131952131);
         }

         // Glide's generic entry point; it casts the resource and forwards it, since asBitmap
         // guarantees a Bitmap here.
         @Override
         public void onResourceReady(Object resource, Transition transition) {
            onBitmapReady((Bitmap) resource, transition);
         }
      });
   }

   @Override
   public void deletePicture(Picture picture) {
      // The list is updated only after the server confirms, in onPictureDeleted; failures just
      // hide the dialog.
      getAttachedView().showProgressDialog(R.string.please_wait);
      addRequest(
            galleryApi.deleteGalleryImage(picture.id).subscribe(answer -> onPictureDeleted(picture, answer),
                                                            error -> onRequestError((Throwable) error)));
   }

   public void reportPicture(Picture picture) {
      if (picture == null) {
         return;
      }

      if (getAttachedView() != null) {

         getAttachedView().showProgressDialog(R.string.please_wait);
      }
      // On success onPictureAnswer shows the reported message and posts a sticky
      // PictureAnswerEvent; on failure onDeleteError hides the dialog and shows the error.
      addRequest(
            galleryApi.addImageToGallery(picture.image.fullUrl).subscribe(answer -> onPictureAnswer((PictureAnswer) answer),
                                                                      error -> onDeleteError((Throwable) error)));
   }

   public void finishWithComplaint() {
      // Ends the screen with the complain flag set, so the caller handles the complaint.
      getAttachedView().finish(true, createResultBundle(false, true));
   }

   @Override
   public void toggleLike() {
      // Ends the screen with the reply flag set in the result bundle.
      getAttachedView().finish(true, createResultBundle(true, false));
   }

   @Override
   public void sendScreenNameToAnalytics() {
      analytics.sendScreenNameToAnalytics("FOTO_FULLSCREEN");
   }

   @Override
   public Observable<BaseAnswer> requestObservable() {
      // Returns null for any source other than post, feed post or comment, so callers must check
      // for null before subscribing.
      if (imageSource == GalleryView.Source.POST || imageSource == GalleryView.Source.FEED_POST) {
         return togglePostLike((BasePost) sourceObject);
      } else if (imageSource == GalleryView.Source.COMMENT) {
         return toggleCommentLike((PostComment) sourceObject);
      }
      return null;
   }

   private void sendImageByType(Image image) {
      // Sources without a case (GALLERY_MY, NONE) pass a null share source to ShareFragment.
      ShareView.ShareSource source = null;
      switch (imageSource) {
         case CHAT:
            source = ShareView.ShareSource.TOPIC;
            break;
         case GALLERY_PROFILE:
            source = ShareView.ShareSource.PROFILE;
            break;
         case POST:
         case COMMENT:
            source = ShareView.ShareSource.POST;
            break;
         case FEED_POST:
            source = ShareView.ShareSource.FEED;
            break;
      }

      navigateToFragment(ShareFragment.newImageInstance(image, source));
   }

   private PregnancyScreenshotInfo buildScreenParams() {
      String currentImageUrl = getCurrentImageUrl();
      // Without a current image URL an empty screenshot info is sent instead.
      if (currentImageUrl == null) {
         return new PregnancyScreenshotInfo();
      }
      return new PregnancyScreenshotInfo("fullview", currentImageUrl);
   }

   private String getCurrentImageUrl() {
      // The size check keeps a stale currentPosition, for example after a restore with a shorter
      // list, from throwing.
      if (pictures != null && !pictures.isEmpty() && pictures.size() > currentPosition) {
         Image image = pictures.get(currentPosition).image;
         if (image != null) {
            return image.fullUrl;
         }
      }
      return null;
   }

   @Override
   public void initPresenter(GalleryView view, Bundle savedState) {
      // The view must be attached before any of the view calls below.
      super.attachView(view, savedState);

      if (savedState != null) {
         // The cached state is read on the io scheduler and applied by restoreState. Errors are
         // logged and then turned into completion, so initItems still runs on the main thread with
         // either restored or initial data.
         addRequest(
               loadSavedState().subscribeOn(RxSchedulers.io())
                               .flatMapCompletable(this::restoreState)
                               .doOnError(this::logRestoreStateError)
                               .onErrorComplete()
                               .observeOn(RxSchedulers.mainThread())
                               .subscribe(this::initItems, this::logRestoreStateFailure));
      } else {
         initItems();
      }

      // These run right away and do not wait for the restore, because they depend only on
      // imageSource, sourceObject and isEditable.
      updateMenuState();
      updateLikeState();
      sendScreenNameToAnalytics();
   }

   private void updateLikeState() {
      if (sourceObject == null) {
         return;
      }

      if (imageSource == GalleryView.Source.POST || imageSource == GalleryView.Source.FEED_POST) {
         // The false argument shows the stored like state without animation, unlike the toggles,
         // which pass true.
         getAttachedView().setLikeState(((BasePost)sourceObject).isLiked, false);
      } else if (imageSource == GalleryView.Source.COMMENT) {
         getAttachedView().setLikeState(((PostComment)sourceObject).isLiked, false);
      }
   }

   private void updateMenuState() {
      // Gallery and NONE sources hide all four controls.
      boolean hideMenu = imageSource == GalleryView.Source.GALLERY_PROFILE || imageSource == GalleryView.Source.GALLERY_MY
                         || imageSource == GalleryView.Source.NONE;

      if (hideMenu) {
         getAttachedView().setControlsVisible(false, false, false, false);
      } else {
         boolean showLike = imageSource == GalleryView.Source.COMMENT || imageSource == GalleryView.Source.POST ||
                            imageSource == GalleryView.Source.FEED_POST;

         // Like is shown only for content that can be liked; the second flag is the inverse of
         // isEditable, and the last depends on isSmallScreen.
         getAttachedView().setControlsVisible(showLike, !isEditable, true, isSmallScreen());
      }
   }

   private boolean isSmallScreen() {
      WindowManager mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
      if (mWindowManager == null) {
         return false;
      }
      Display display = mWindowManager.getDefaultDisplay();
      DisplayMetrics metrics = new DisplayMetrics();
      display.getMetrics(metrics);
      int screenWidth = metrics.widthPixels;
      // The screen is small when its pixel width is at most 320 dp. For example, at density 2.0
      // the limit is 640 px, so a 720 px screen is not small.
      return screenWidth <= DimensionUtils.dpToPx(320, context);
   }

   private Observable<BaseAnswer> togglePostLike(BasePost post) {
      // The caller receives this subject; it should subscribe at once, because a PublishSubject
      // does not replay values emitted before subscription.
      PublishSubject subject = PublishSubject.create();

      // The like state is updated optimistically and reverted on error
      if (post.isLiked) {
         post.isLiked = false;
         post.getCounters().likes--;
         getAttachedView().setLikeState(post.isLiked, true);

         // A successful unlike emits an empty BaseAnswer, while a successful like passes on the
         // server's answer.
         addRequest(likesApi.unLikePost(post.id)
                            .subscribe(answer -> passEmptyAnswerAndComplete(subject, answer),
                                          error -> revertPostLike(post, subject, error)));
      } else {
         post.isLiked = true;
         post.getCounters().likes++;
         getAttachedView().setLikeState(post.isLiked, true);

         // doOnNext runs only on a successful response, so the like analytics are not sent for
         // failed requests.
         addRequest(likesApi.likePost(post.id)
                            .doOnNext(answer -> onPostLikedAnswer(post, answer))
                            .subscribe(answer -> passAnswerAndComplete(subject, answer),
                                          error -> revertPostUnlike(post, subject, error)));
      }

      return subject;
   }

   private static void passEmptyAnswerAndComplete(PublishSubject subject, BaseAnswer answer) {
      subject.onNext(new BaseAnswer());
      subject.onComplete();
   }

   private Observable<BaseAnswer> toggleCommentLike(PostComment comment) {
      PublishSubject subject = PublishSubject.create();

      if (comment.isLiked) {
         comment.isLiked = false;
         comment.likesCount--;
         getAttachedView().setLikeState(comment.isLiked, true);
         // Mirrors the post flow: the counter and state change first, and the matching revert
         // method undoes them if the request fails.
         addRequest(likesApi.unLikeComment(comment.id)
                            .subscribe(answer -> passEmptyAnswerAndComplete(subject, (BaseAnswer) answer),
                                          error -> revertCommentLike(comment, subject, (Throwable) error)));
      } else {
         comment.isLiked = true;
         comment.likesCount++;
         getAttachedView().setLikeState(comment.isLiked, true);
         // Reaction analytics for comments are sent only on success.
         addRequest(likesApi.likeComment(comment.id)
                            .doOnNext(answer -> sendCommentThanksReaction(comment, (BaseAnswer) answer))
                            .subscribe(answer -> passAnswerAndComplete(subject, (BaseAnswer) answer),
                                          error -> revertCommentUnlike(comment, subject, (Throwable) error)));
      }

      return subject;
   }

   private static void passAnswerAndComplete(PublishSubject subject, BaseAnswer answer) {
      subject.onNext(answer);
      subject.onComplete();
   }

   /**
    * Error path of an unlike: it restores liked and adds back the removed like, then shows the
    * error and fails the subject.
    */
   private void revertPostLike(BasePost post, PublishSubject subject, Throwable error) {
      post.isLiked = true;
      post.getCounters().likes++;
      getAttachedView().setLikeState(post.isLiked, false);
      handleErrorMessage(error);
      subject.onError(error);
   }

   /**
    * Error path of a like: it clears liked and removes the added like, then fails the subject.
    */
   private void revertPostUnlike(BasePost post, PublishSubject subject, Throwable error) {
      post.isLiked = false;
      post.getCounters().likes--;
      getAttachedView().setLikeState(post.isLiked, false);
      handleErrorMessage(error);
      subject.onError(error);
   }

   /**
    * Error path of a comment unlike; it restores the previous liked state and count.
    */
   private void revertCommentLike(PostComment comment, PublishSubject subject, Throwable error) {
      comment.isLiked = true;
      comment.likesCount++;
      getAttachedView().setLikeState(comment.isLiked, false);
      handleErrorMessage(error);
      subject.onError(error);
   }

   /**
    * Error path of a comment like; it undoes the optimistic increment.
    */
   private void revertCommentUnlike(PostComment comment, PublishSubject subject, Throwable error) {
      comment.isLiked = false;
      comment.likesCount--;
      getAttachedView().setLikeState(comment.isLiked, false);
      handleErrorMessage(error);
      subject.onError(error);
   }

   private void sendPostLikeAnalytics(BasePost post, CurrentUser currentUser) {
      Map<String, String> map = new HashMap<>();
      map.put("reaction_type", "like");
      map.put("sender_id", currentUser.id);
      map.put("sender_login", currentUser.login);
      // The receiver is taken from the post owner's login, whereas the comment variant uses
      // receiverLogin from initData.
      map.put("reciever_login", post.owner.login);
      map.put("object_type", "post");
      map.put("post_id", post.id);
      map.put("post_owner_id", post.ownerId);
      analytics.sendUIActionToAnalytics("REACTION_SET", map);
   }

   private void sendThanksReaction(PostComment comment, CurrentUser currentUser) {
      Map<String, String> map = new HashMap<>();
      map.put("reaction_type", "thanks");
      map.put("sender_id", currentUser.id);
      map.put("sender_login", currentUser.login);
      map.put("reciever_login", receiverLogin);
      map.put("object_type", "comment");
      map.put("post_id", postId);
      map.put("post_owner_id", postOwnerId);
      map.put("comment_id", comment.id);
      map.put("comment_owner_id", comment.ownerId);
      analytics.sendUIActionToAnalytics("REACTION_SET", map);
   }

   private Maybe<SavedState> loadSavedState() {
      // Emits nothing when no state is stored for customTag, and the restore then completes
      // without changes.
      return stateCache.observeState(customTag);
   }

   private CompletableSource restoreState(SavedState savedState) {
      // Both values are replaced only when a bundle exists; the position defaults to 0 if its key
      // is absent.
      if (savedState.getState() != null) {
         currentPosition = savedState.getState().getInt("SAVED_CURRENT_POSITION", 0);
         pictures = (ArrayList<Picture>) savedState.getState().getSerializable("SAVED_IMAGES");
      }
      return Completable.complete();
   }

   private void saveState() {
      Bundle bundle = new Bundle();
      bundle.putInt("SAVED_CURRENT_POSITION", currentPosition);
      bundle.putSerializable("SAVED_IMAGES", pictures);
      // The timestamp marks when the state was saved; the three null fields are left unset.
      stateCache.saveState(new SavedState(customTag, System.currentTimeMillis(), null, null, null, bundle));
   }

   private void onPictureAnswer(PictureAnswer answer) {
      if (getAttachedView() != null) {
         getAttachedView().hideProgressDialog();
      }
      navigator.showMessage(R.string.image_reported);
      // Posted sticky so that a subscriber registering later still receives the event.
      EventBus.getDefault()
              .postSticky(new PictureAnswerEvent(answer.picture));
   }

   private void onDeleteError(Throwable error) {
      if (getAttachedView() != null) {
         getAttachedView().hideProgressDialog();
         handleErrorMessage(error);
      }
   }

   private void onPictureDeleted(Picture picture, Object answer) {
      getAttachedView().hideProgressDialog();
      navigator.showMessage(R.string.success_operation_hint);

      // Only deleting the final item of the list closes the pager, even when earlier pictures
      // remain. For example, with 5 pictures, deleting index 4 finishes, while deleting index 2
      // removes it and shows index 2, which now holds the former fifth... rather, the former index
      // 3.
      int currentIndex = pictures.indexOf(picture);
      if (currentIndex == pictures.size() - 1) {
         EventBus.getDefault()
                 .postSticky(new PictureDeletedEvent(picture));
         getAttachedView().finish();
      } else {
         pictures.remove(currentIndex);
         getAttachedView().showImages(pictures, currentIndex, imageSource);

         // State is saved before the event is posted, so the cached list already lacks the deleted
         // picture.
         saveState();
         EventBus.getDefault()
                 .postSticky(new PictureDeletedEvent(picture));
      }
   }

   private void onRequestError(Throwable error) {
      getAttachedView().hideProgressDialog();
      error.printStackTrace();
   }

   private boolean isCurrentUserId(String id) {
      return TextUtils.equals(userRepository.getCurrentUserId(), id);
   }

   /**
    * With showProgressDialog true the list is cleared and the first page is requested (lastId
    * null); otherwise the request continues after the last loaded picture.
    */
   private void reloadImages(boolean showProgressDialog) {
      String lastId = null;
      if (showProgressDialog) {
         getAttachedView().showProgressDialog(R.string.please_wait);
         pictures = new ArrayList<>();
      } else {
         lastId = getLastPictureId();

      }

      setLoading(true);
      // A final copy is needed because the lambda cannot capture lastId, which is reassigned
      // above.
      String finalLastId = lastId;
      addRequest(galleryApi.getMyGalleryImages(lastId, 8).subscribe(answer -> onImagesLoaded(finalLastId, (PicturesAnswer) answer),
                                   error -> onLoadError((Throwable) error)));
   }

   private void setLoading(boolean isLoading) {
      this.isLoading = isLoading;
   }

   private String getLastPictureId() {
      String lastId;
      // Returns null for an empty list, which the loaders read as "first page".
      if (pictures != null && pictures.size() > 0) {
         lastId = pictures.get(pictures.size() - 1).id;
      } else {
         lastId = null;
      }
      return lastId;
   }

   private void loadImagesForUser(String userId, boolean showProgressDialog) {
      // A reset of the list below loads from the first page, so lastId is null then.
      String lastId = showProgressDialog ? null : getLastPictureId();

      if (showProgressDialog) {
         getAttachedView().showProgressDialog(R.string.please_wait);
         pictures = new ArrayList<>();
      }

      setLoading(true);
      // Page size is 8; lastId is passed on so that onUserImagesLoaded knows whether to replace
      // the list or append to it.
      addRequest(galleryApi.getUserGalleryImages(userId, lastId, 8).subscribe(answer -> onUserImagesLoaded(lastId, (PicturesAnswer) answer),
                                           error -> onLoadFailure((Throwable) error)));
   }

   private void onImagesLoaded(String lastId, PicturesAnswer answer) {
      // A null lastId means the first page, so the answer replaces the list; otherwise the answer
      // is appended.
      if (lastId == null) {
         pictures = answer.pictures;
      } else {
         pictures.addAll(answer.pictures);
      }

      // An empty page leaves isLoading set, which stops onPageChanged from requesting further
      // pages.
      if (!answer.pictures.isEmpty()) {
         setLoading(false);
      }
      // Redisplays at the unchanged currentPosition, so the viewed picture stays in place while
      // the list grows.
      getAttachedView().showImages(pictures, currentPosition, imageSource);

      saveState();
   }

   private void onLoadError(Throwable throwable) {
      getAttachedView().hideProgressDialog();
      throwable.printStackTrace();
      // Clearing the flag lets the next page change retry the request.
      setLoading(false);
   }

   private void onUserImagesLoaded(String lastId, PicturesAnswer answer) {
      if (lastId == null) {
         pictures = answer.pictures;
      } else {
         pictures.addAll(answer.pictures);
      }

      // Same rule as onImagesLoaded: an empty page keeps isLoading set and ends paging.
      if (!answer.pictures.isEmpty()) {
         setLoading(false);
      }
      getAttachedView().showImages(pictures, currentPosition, imageSource);

      saveState();
   }

   private void onLoadFailure(Throwable throwable) {
      getAttachedView().hideProgressDialog();
      setLoading(false);
      throwable.printStackTrace();
   }

   /**
    * Runs inside the restore chain before onErrorComplete swallows the error; the error is
    * recorded in Crashlytics as well as in the log.
    */
   private void logRestoreStateError(Throwable it) {
      logState("restoration bookmarks state ERROR: " + it);
      FirebaseCrashlytics.getInstance()
                         .recordException(it);
   }

   /**
    * Handles errors that reach the restore subscriber itself.
    */
   private void logRestoreStateFailure(Throwable it) {
      logState("restoration bookmarks state ERROR: " + it);
      FirebaseCrashlytics.getInstance()
                         .recordException(it);
   }

   private void onPostLikedAnswer(BasePost post, BaseAnswer answer) {
      // The current user is looked up only to fill the sender fields of the like analytics.
      addUserRequest(userRepository.getCurrentUser()
                           .subscribe(currentUser -> sendPostLikeAnalytics(post, currentUser),
                                         Throwable::printStackTrace));
   }

   /**
    * Runs only after a successful comment like, through doOnNext, then sends the "thanks" reaction
    * with the current user as sender.
    */
   private void sendCommentThanksReaction(PostComment comment, BaseAnswer answer) {
      addUserRequest(userRepository.getCurrentUser()
                           .subscribe(currentUser -> sendThanksReaction(comment, currentUser),
                                         Throwable::printStackTrace));
   }

   /**
    * Permission request errors are only printed; the progress dialog shown by savePicture is not
    * hidden here.
    */
   private static void logPermissionError(Throwable it) {
      it.printStackTrace();
   }
}
