/*
 * Builds a TopicUsersPresenter from its five dependencies, passed in the constructor's order. The
 * constructor is protected, so classes in this package, such as this factory, can create it, and
 * the Factory interface lets the dependency graph use it.
 */
package ui.topicusers;

import app.contract.DeeplinkHandler;
import app.contract.ReactionRepository;
import app.contract.SavedStateStore;
import app.contract.UserRepository;
import dagger.internal.Factory;

import com.dorriren.preggie.util.DimensionUtils;

public abstract class TopicUsersPresenterFactory implements Factory {
    public static TopicUsersPresenter create(ReactionRepository repository, DeeplinkHandler deeplinkHandler,
                                             UserRepository userRepository, DimensionUtils dimensionUtils,
                                             SavedStateStore savedStateStore) {
        return (new TopicUsersPresenter(repository, deeplinkHandler, userRepository, dimensionUtils, savedStateStore));

    }
}
