/*
 * Puts a presenter into the fragment's public presenter field by direct assignment.
 */
package ui.topicusers;

public abstract class PresenterInjector {
    public static void injectPresenter(TopicUsersFragment fragment, TopicUsersPresenterContract presenter) {
        fragment.presenter=presenter;
    }
}
