package com.dorriren.preggie.ui.profile_new.my;

import io.reactivex.rxjava3.core.Observable;

import android.os.Bundle;

import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.domain.models.ArticleCard;
import com.dorriren.preggie.ui.base.post.PostPresenter;
import com.dorriren.preggie.util.PregnancyScreenshotInfo;

/**
 * Presenter for the user's own profile screen, which receives tap streams and click callbacks from
 * the view.
 */
public interface ProfileNewMyPresenter extends PostPresenter {
    void openMarkupUrl(TextMarkupUrl markupUrl);

    void bindButtonTap(Observable buttonTap);

    void setOpened(boolean isOpened);

    void onRefresh();

    void loadNextPage();

    void onBackClicked();

    void onAvatarClicked();

    void onEditProfileClicked();

    void bindLongTap(Observable longTap);

    void bindPhotoLongTap(Observable longTap);

    void onSettingsClicked();

    void onShareClicked();

    /**
     * The saved state bundle may be null on a first start.
     */
    void attachView(ProfileNewMyView view, Bundle savedInstanceState);

    void onPhotosClicked();

    void onItemClicked(int position);

    void onAddPhotoClicked();

    void onFollowersClicked();

    void onFollowingClicked();

    void onPostsClicked();

    void onToolbarClicked();

    void onRetryClicked();

    /**
     * The position refers to the photos list, unlike onItemClicked, which uses feed positions.
     */
    void onPhotoClicked(int position);

    void showItemAt(int position);

    void showMessage2(String message);

    void showArticle(ArticleCard articleCard);

    PregnancyScreenshotInfo getPregnancyScreenshotInfo();
}
