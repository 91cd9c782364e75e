/*
 * Sets a ReactionsFragment's public presenter field to the given presenter and keeps no state.
 */
package app.reactions;

public abstract class ReactionsFragmentMembersInjector {
    public static void injectPresenter(ReactionsFragment reactionsFragment, ReactionsPresenter reactionsPresenter) {
        reactionsFragment.presenter = reactionsPresenter;
    }
}
