/*
 * Contract for the presenter behind ProfileNewMyView. It takes click, refresh and position
 * callbacks from the screen, receives raw Observable event streams through its set methods, and
 * answers queries such as getScreenshotInfo. attachView pairs the view with a saved-state Bundle.
 */
package com.dorriren.preggie.ui.profile_new.my;

import io.reactivex.rxjava3.core.Observable;

import android.os.Bundle;

import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.domain.models.ArticleCard;
import com.dorriren.preggie.ui.base.post.PostPresenter;
import com.dorriren.preggie.util.PregnancyScreenshotInfo;

public interface ProfileNewMyPresenter extends PostPresenter {
    void openMarkupUrl(TextMarkupUrl markupUrl);

    /**
     * The Observable is raw, so the element type is not checked at compile time; an implementation
     * must cast what it receives.
     */
    void setTitleSource(Observable buttonTap);

    void setListExpanded(boolean isOpened);

    void onPullToRefresh();

    void onAvatarLongClicked();

    void onBackClicked();

    void onAvatarClicked();

    void onEditClicked();

    void setDividerTop(Observable longTap);

    void setDividerBottom(Observable longTap);

    void onSettingsClicked();

    void onShareClicked();

    void attachView(ProfileNewMyView view, Bundle savedInstanceState);

    void onPhotoCounterClicked();

    /**
     * Takes a feed position, the counterpart of onPhotoPositionChanged.
     */
    void onPositionClicked(int position);

    void onAddClicked();

    void onFollowClicked();

    void onFollowingsClicked();

    void onAboutClicked();

    void onSearchClicked();

    void onSecondMenuClicked();

    void onRefreshClicked();

    /**
     * The position refers to the photos list, unlike onPositionClicked, which uses feed positions.
     */
    void onPhotoPositionChanged(int position);

    void showItemAt(int position);

    void openUserProfile(String userId);

    void showArticle(ArticleCard articleCard);

    PregnancyScreenshotInfo getScreenshotInfo();
}
