/*
 * Presenter contract for the reactions screen: setArgs seeds the target and counts, attachView
 * binds the view, and onEvent receives count updates as EventBus events.
 */
package app.reactions;

import android.os.Bundle;

import app.navigation.UnmodifiableList;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

import org.greenrobot.eventbus.Subscribe;

public interface ReactionsPresenter extends BaseFragmentPresenter {
    void attachView(ReactionsView reactionsView, Bundle bundle);

    void setArgs(ReactionsFragment.ReactionSource reactionSource, String objectId, int likesCount, int thanksCount);

    @Subscribe
    void onEvent(UnmodifiableList unmodifiableList);
}
