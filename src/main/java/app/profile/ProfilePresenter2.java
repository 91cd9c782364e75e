package app.profile;

import android.os.Bundle;

import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.ArticleCard;
import com.dorriren.preggie.ui.base.post.PostPresenter;
import com.dorriren.preggie.util.PregnancyScreenshotInfo;

import io.reactivex.rxjava3.core.Observable;

/**
 * Declares what ProfileFragments asks of its presenter, on top of PostPresenter. The fragment
 * first passes loadUserId and setUser from its arguments, then the observables from its adapter
 * delegates, and only then calls attachView. After that, user actions arrive through the
 * fragment's shared listener, dialog buttons and click handlers. getPostPublishInfo supplies the
 * screenshot info the fragment publishes.
 */
public interface ProfilePresenter2 extends PostPresenter {

    void setUser(UserShort user);

    /**
     * Called at the end of view setup, after the adapters exist and the observables have been
     * handed over.
     */
    void attachView(final ProfileView view, final Bundle savedInstanceState);

    void loadUserId(String id);

    void scrollToPhoto(final int position);

    void onEditClicked();

    void onShareInPostClicked();

    void onPhotosRequested();

    void onPhotoCounterPressed();

    void onLinkClicked(final TextMarkupUrl url);

    void openUser(final UserShort user);

    void setFollowing(final boolean isFollowed);

    void onReportClicked();

    void onDismissClicked();

    void onFeedItemSelected(final int position);

    void onListButtonPressed(int position, int eventType);

    void onMenuSelected();

    void onDeleteAccepted();

    void onComplainAccepted();

    void onRefresh();

    void onShareClicked();

    void onLoadMore();

    void onFeedPositionChanged(int position);

    void onFeedPositionVisible(int position);

    /**
     * The top and bottom divider observables both come from the single divider delegate the
     * profile list registers.
     */
    void setTopDividerObservable(Observable observable);

    void setBottomDividerObservable(Observable observable);

    /**
     * Receives the handle from the TitleDispatcher used as the type 109 delegate in both lists.
     */
    void setListenerHandle(Observable listenerHandle);

    void onBlockClicked();

    void onCommentUserClicked(String id);

    PregnancyScreenshotInfo getPostPublishInfo();

    void setBlockedObservable(Observable observable);

    void onArticleOpened(ArticleCard card);
}
