/*
 * Static factory that builds a MentionSharePresenter from its eight dependencies and passes them
 * unchanged to the protected constructor, which is reachable because both classes are in
 * app.share. The class implements Dagger's Factory interface, is abstract and adds only this
 * static method.
 */
package app.share;

import dagger.internal.Factory;

import app.contract.AnalyticsTracker;
import app.contract.FragmentComponent;
import app.contract.DeeplinkHandler;
import app.contract.SavedStateStore;
import app.contract.SearchRepository;
import app.contract.ShareRepository;
import app.contract.UserRepository;

import com.dorriren.preggie.util.DimensionUtils;

public abstract class MentionSharePresenterFactory implements Factory {

    public static MentionSharePresenter create(DeeplinkHandler deeplinkRouting, UserRepository userRepository, DimensionUtils dimensionUtils,
                                      FragmentComponent mentionSource, SearchRepository userSearchUseCase,
                                      ShareRepository shareUseCase, AnalyticsTracker analytics, SavedStateStore savedStateStore) {
        return new MentionSharePresenter(deeplinkRouting, userRepository, dimensionUtils, mentionSource,
                userSearchUseCase, shareUseCase, analytics, savedStateStore);
    }

}
