/*
 * Default methods map each callback of app.profile.ProfileEventListener onto a named own-profile
 * method, so an implementing screen overrides only the named ones. The inherited names often
 * differ from what they mean here: for example, onItemSelected goes to onPositionClicked and
 * onDismissClicked to onFollowClicked. Callbacks the own profile never gets have empty bodies.
 */
package listeners;

import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.user.UserShort;

/**
 * The own-profile screen's view of the profile row callbacks: each callback the profile delegates
 * make is handed to the screen action it stands for there.
 */
public interface ProfileEventListener extends app.profile.ProfileEventListener {

    /**
     * The named methods below are what the implementing screen provides. Each one receives the
     * calls of one or more inherited callbacks.
     */
    void onHeaderClicked();

    void onItemClicked(int position);

    void onPositionClicked(int position);

    void onAboutClicked();

    void onFollowClicked();

    void onSettingsClicked();

    void onBackClicked();

    void onCollapseClicked();

    void onAddClicked();

    void onEmptyClicked();

    void onRefreshClicked();

    void onUserShortClicked(UserShort userShort);

    void onFooterClicked();

    void onMarkupUrlClicked(TextMarkupUrl markupUrl);

    void onCoverClicked();

    /**
     * A family item in the status and family slider.
     */
    @Override
    default void onItemSelected(int index) {
        // The slider index passes through unchanged.
        onPositionClicked(index);
    }

    /**
     * A collection row.
     */
    @Override
    default void onItemDeleted(int index) {
        // The row index passes through unchanged to onItemClicked.
        onItemClicked(index);
    }

    @Override
    default void onUserClicked(UserShort user) {
        onUserShortClicked(user);
    }

    @Override
    default void onUrlClicked(TextMarkupUrl url) {
        onMarkupUrlClicked(url);
    }

    /**
     * The follow button of the buttons row.
     */
    @Override
    default void onDismissClicked() {
        onFollowClicked();
    }

    /**
     * The message button of the buttons row; the own profile has nobody to message.
     */
    @Override
    default void onRefresh() {
    }

    /**
     * The add action of the status and family slider.
     */
    @Override
    default void onHideClicked() {
        onAddClicked();
    }

    /**
     * The three actions of a section row; the second is also the header row's following count.
     */
    @Override
    default void onLinkClicked() {
        // In order, the three section actions go to the footer, empty and cover methods.
        onFooterClicked();
    }

    @Override
    default void onSaveClicked() {
        onEmptyClicked();
    }

    @Override
    default void onMenuOpened() {
        onCoverClicked();
    }

    /**
     * The header row.
     */
    @Override
    default void onLikeClicked() {
        onHeaderClicked();
    }

    /**
     * No row of the own profile makes these calls.
     */
    @Override
    default void onLoadMore() {
    }

    @Override
    default void onClose() {
    }

    @Override
    default void onCommentClicked() {
    }

    @Override
    default void onReportClicked() {
    }
}
