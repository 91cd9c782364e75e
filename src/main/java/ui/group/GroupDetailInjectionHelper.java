/*
 * Static setter that assigns the fragment's public presenter field directly.
 */
package ui.group;

public abstract class GroupDetailInjectionHelper {

    public static void setPresenter(GroupDetailFragment fragment, GroupPresenter presenter) {
        fragment.presenter = presenter;
    }
}
