/*
 * Serves as the base for screens that show posts. It turns each post widget action, such as likes,
 * comments, photos, links, menus and promo video events, into a call on the PostPresenter that a
 * subclass supplies. It also shows the block, delete and post-menu UIs that PostView requires.
 * Each forwarding handler calls getPostPresenter on every event, so the subclass must return a
 * working presenter whenever the widget can fire. Eight request codes for comments, profile, menu,
 * post creation and editing, full view and complaints are merged into the superclass's codes.
 */
package com.dorriren.preggie.ui.base.post;

import io.reactivex.rxjava3.core.Observable;

import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.MediaPost;
import com.dorriren.preggie.data.model.post.PromoPost;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.AppStateEventType;
import com.dorriren.preggie.domain.models.menu.MenuBottomItem;
import com.dorriren.preggie.ui.base.BaseToolbarFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import menu.MenuFragment;

public abstract class BasePostFragment extends BaseToolbarFragment implements PostView, com.dorriren.preggie.widget.post.PostView.PostActionListener {
    /**
     * PostSets.of takes exactly eight values, so adding or removing a code here also means
     * changing that helper's parameter count.
     */
    private final Set<String> requestCodes = PostSets.of("REQUEST_CODE_COMMENTS", "REQUEST_CODE_PROFILE", "REQUEST_CODE_MENU_BOTTOM", "REQUEST_CODE_CREATE_POST", "REQUEST_CODE_EDIT_POST", "REQUEST_CODE_FULL_VIEW", "REQUEST_CODE_COMPLAIN", "REQUEST_CODE_COMPLAIN_COMMENT");

    /**
     * This is the block dialog's confirm handler; the block itself is carried out by the
     * presenter.
     */
    private void confirmBlockUser(UserShort user, DialogInterface dialog, int which) {
        this.getPostPresenter().blockUser(user);
    }

    @NonNull
    @Override
    public Set<String> getAllRequestCodes() {
        // The superclass set is copied into a new HashSet before adding, so neither it nor this
        // class's field is changed; codes present in both appear once.
        Set<String> requestCodes = new HashSet<>(super.getAllRequestCodes());
        requestCodes.addAll(this.requestCodes);
        return requestCodes;
    }

    /**
     * Subclasses supply the presenter that every widget handler below delegates to.
     */
    protected abstract PostPresenter getPostPresenter();

    /**
     * Gives the on-screen child for an adapter position, or null. Null results when the position
     * is negative, the list is null or not using a LinearLayoutManager, or the item is not laid
     * out; for example, a post scrolled off screen gives null.
     */
    protected View getPostView(int position, @Nullable RecyclerView recyclerView) {
        View child = null;
        if (position >= 0 && recyclerView != null) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                  // findViewByPosition returns null for positions that have no attached view.
                  child = lm.findViewByPosition(position);
              }
        }
        return child;
    }

    @Override
    public void onAnalyticsAction(String screen, Map<String, String> data) {
        this.getPostPresenter().onAnalyticsAction(screen, data);
    }

    @Override
    public void onFooterUrlClicked(TextMarkupUrl url, String group) {
        this.getPostPresenter().openFooterUrl(url, group);
    }

    @Override
    public void onOpenPostPressed(BasePost post) {
        this.getPostPresenter().openPost(post);
    }

    /**
     * Left empty, so a double tap on the post body has no effect unless a subclass overrides it.
     */
    @Override
    public void onPostBodyDoubleClick() {
    }

    /**
     * Like, bookmark and thanks hand back the presenter's Observable so the widget can follow the result
     * of the action.
     */
    @Override
    public Observable<Object> onPostBookmarkPressed(BasePost post) {
        return this.getPostPresenter().onPostBookmarkPressed(post);
    }

    @Override
    public void onPostCommentButtonPressed(BasePost post) {
        this.getPostPresenter().onPostCommentButtonPressed(post);
    }

    @Override
    public void onPostCommentsContainerPressed(BasePost post) {
        this.getPostPresenter().onPostCommentsContainerPressed(post);
    }

    @Override
    public void onPostGroupPressed(Group group) {
        this.getPostPresenter().onPostGroupPressed(group);
    }

    @Override
    public Observable<Object> onPostLikePressed(BasePost post) {
        return this.getPostPresenter().onPostLikePressed(post);
    }

    @Override
    public void onPostMenuPressed(BasePost post) {
        this.getPostPresenter().onPostMenuPressed(post);
    }

    @Override
    public void onPostMoreCommentsPressed(BasePost post) {
        this.getPostPresenter().onPostMoreCommentsPressed(post);
    }

    @Override
    public void onPostMoreLikersPressed(BasePost post) {
        this.getPostPresenter().onPostMoreLikersPressed(post);
    }

    @Override
    public void onPostPhotoPressed(Image image, BasePost post) {
        this.getPostPresenter().onPostPhotoPressed(image, post);
    }

    @Override
    public void onPostPreviewTextPressed(BasePost post) {
        this.getPostPresenter().onPostPreviewTextPressed(post);
    }

    @Override
    public void onPostSharePressed(BasePost post) {
        this.getPostPresenter().onPostSharePressed(post);
    }

    @Override
    public Observable<Object> onPostThanksPressed(BasePost post) {
        return this.getPostPresenter().onPostThanksPressed(post);
    }

    @Override
    public void onPromoButtonPressed(PromoPost post) {
        this.getPostPresenter().onPromoButtonClicked(post);
    }

    @Override
    public void onPromoHelperPressed() {
        this.getPostPresenter().onPromoHelperPressed();
    }

    /**
     * Hands the widget the presenter's stream of app-state events for the promo post.
     */
    @Override
    public Observable<AppStateEventType> onPromoPostAttachedToWindow() {
        return this.getPostPresenter().onPromoPostAttachedToWindow();
    }

    @Override
    public void onPromoPostShown(PromoPost post) {
        // The presenter returns a boolean here, which this handler does not use.
        this.getPostPresenter().onPromoPostShown(post);
    }

    @Override
    public void onPromoVideoPlaybackPositionChanged(PromoPost videoPost, long progressMs, float total) {
        this.getPostPresenter().onPromoVideoProgress(videoPost, progressMs, total);
    }

    public void onPromoteButtonPressed(BasePost promoPost) {
        this.getPostPresenter().onPromoteButtonPressed(promoPost);
    }

    @Override
    public void onReadMoreMediaPressed(MediaPost post) {
        this.getPostPresenter().onReadMoreMediaPressed(post);
    }

    @Override
    public void onReadMorePressed(BasePost post) {
        this.getPostPresenter().onReadMorePressed(post);
    }

    @Override
    public void onUrlClicked(TextMarkupUrl url, BasePost post) {
        this.getPostPresenter().openUrlInPost(url, post);
    }

    @Override
    public void onVideoLoading(PromoPost videoPost) {
        this.getPostPresenter().onVideoLoading(videoPost);
    }

    @Override
    public void onVideoPositionDiscontinuity(PromoPost videoPost) {
        this.getPostPresenter().onVideoPositionDiscontinuity(videoPost);
    }

    @Override
    public void onVideoStart(PromoPost videoPost) {
        this.getPostPresenter().onVideoStart(videoPost);
    }

    @Override
    public void showConfirmBlockDialog(final UserShort user) {
        // The block dialog uses the app's alert style, and its button labels are upper-cased with
        // the default locale when the dialog is shown.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext(), R.style.AppAlertDialog);
        builder.setTitle(R.string.dialog_comments_block_user_title);
        builder.setMessage(R.string.dialog_comments_block_user_message);
        builder.setNegativeButton(getString(R.string.dialog_comments_block_user_cancel).toUpperCase(), null);
        // The positive button calls confirmBlockUser through this captured reference. The negative
        // button has no listener, so it only dismisses.
        final BasePostFragment basePostFragment = BasePostFragment.this;
        builder.setPositiveButton(getString(R.string.dialog_comments_block_user_ok).toUpperCase(), (dialog, which) -> basePostFragment.confirmBlockUser(user, dialog, which));
        AlertDialog dialog = builder.show();
        // A tap outside does not close the dialog, so the user has to choose a button; the back
        // key can still cancel it.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showConfirmDeleteDialog(final BasePost post) {
        // No style is passed here, unlike the block dialog, so the context's default alert theme
        // applies and the labels are used as written.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.requireContext());
        builder.setTitle(R.string.dialog_confirm_delete_title);
        builder.setMessage(R.string.dialog_confirm_delete_message);
        builder.setPositiveButton(R.string.dialog_confirm_delete_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The presenter is asked to delete the post only on confirm; cancel has a null
                // listener and just closes.
                BasePostFragment.this.getPostPresenter().deletePost(post);
            }
        });
        builder.setNegativeButton(R.string.dialog_confirm_delete_cancel, null);
        AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showPostMenu(BasePost post, ArrayList<MenuBottomItem> items) {
        // The menu is shown through the base presenter from getPresenter, not the post presenter.
        // It is tagged with a request code that getAllRequestCodes includes. The first argument to
        // MenuFragment is null.
        this.getPresenter().showFragment(MenuFragment.newInstance(null, items, post), "REQUEST_CODE_MENU_BOTTOM");
    }
}
