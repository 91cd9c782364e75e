/*
 * Keeps track of which reaction tabs are visible and their counts, and pushes them to the
 * ReactionsView. setArgs seeds the counts; attachView then applies any saved state and shows a tab
 * for each positive count. onEvent applies later count updates and asks for a tab rebuild only
 * when a tab appears or disappears. onSaveInstanceState writes the four values that attachView
 * reads back.
 */
package app.reactions;

import android.os.Bundle;

import app.contract.DeeplinkHandler;
import app.contract.UserRepository;

import app.navigation.UnmodifiableList;

import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import org.greenrobot.eventbus.Subscribe;

public class ReactionsPresenterImpl extends BasePresenter implements ReactionsPresenter {
    private  ReactionsFragment.ReactionSource source;
    private String objectId;
    private int likesCount;
    private int thanksCount;
    /**
     * Once turned on, these flags are turned off only when onEvent sees a zero count.
     */
    private boolean showLikesTab = false;
    private boolean showThanksTab = false;

    public ReactionsPresenterImpl(DeeplinkHandler deeplinkHandler, UserRepository userRepository, DimensionUtils dimensionUtils) {
        super(deeplinkHandler, userRepository, dimensionUtils);
    }

    @Override
    public void attachView(ReactionsView view, Bundle savedState) {
        super.attachView(view, savedState);

        // Saved values replace those given by setArgs.
        if (savedState != null) {
            showLikesTab = savedState.getBoolean(INSTANCESTATE_TAB_LIKES);
            showThanksTab = savedState.getBoolean(INSTANCESTATE_TAB_THANKS);
            likesCount = savedState.getInt(INSTANCESTATE_LIKE_COUNT);
            thanksCount = savedState.getInt(INSTANCESTATE_THANKS_COUNT);
        }

        // A positive count forces its tab on; a zero count never turns a restored tab off here.
        // Example: likesCount 3 and thanksCount 0 with no saved state shows only the likes tab.
        if (!showLikesTab && likesCount > 0) {
            showLikesTab = true;
        }
        if (!showThanksTab && thanksCount > 0) {
            showThanksTab = true;
        }

        ((ReactionsView) getAttachedView()).updateCounts(showLikesTab, likesCount, showThanksTab, thanksCount, true);
    }
    /**
     * Must run before attachView, or the counts read there are still 0.
     */
    public void setArgs(ReactionsFragment.ReactionSource source, String objectId, int likeCount, int thanksCount) {
        this.source = source;
        this.objectId = objectId;
        this.likesCount = likeCount;
        this.thanksCount = thanksCount;
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(R.string.log_caller_reactions_presenter);
    }

    private static final String INSTANCESTATE_TAB_LIKES = "arg_tab_likes";
    private static final String INSTANCESTATE_TAB_THANKS = "arg_tab_thanks";
    private static final String INSTANCESTATE_LIKE_COUNT = "arg_likes_count";
    private static final String INSTANCESTATE_THANKS_COUNT = "arg_thanks_count";

    @Subscribe
    @Override
    public void onEvent(UnmodifiableList event) {
        boolean shouldLoadContent;
        shouldLoadContent = false;

        if (event.likesCount != null) {
            if (event.likesCount > 0 && !showLikesTab) {
                showLikesTab = true;
                shouldLoadContent = true;
            } else if (event.likesCount == 0 && showLikesTab) {
                showLikesTab = false;
                shouldLoadContent = true;
            }
            likesCount = event.likesCount;
        }

        if (event.thanksCount != null) {
            if (event.thanksCount > 0 && !showThanksTab) {
                showThanksTab = true;
                shouldLoadContent = true;
            } else if (event.thanksCount == 0 && showThanksTab) {
                showThanksTab = false;
                shouldLoadContent = true;
            }
            thanksCount = event.thanksCount;
        }

        // With no view attached the state is still updated, and the next attachView pushes it.
        if(getAttachedView() != null) {
            ((ReactionsView) getAttachedView()).updateCounts(showLikesTab, likesCount, showThanksTab, thanksCount, shouldLoadContent);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in attachView.
        outState.putBoolean(INSTANCESTATE_TAB_LIKES, showLikesTab);
        outState.putBoolean(INSTANCESTATE_TAB_THANKS, showThanksTab);
        outState.putInt(INSTANCESTATE_LIKE_COUNT, likesCount);
        outState.putInt(INSTANCESTATE_THANKS_COUNT, thanksCount);
        super.onSaveInstanceState(outState);
    }
}
