/*
 * Static setter that hands a presenter to the fragment's public presenter field.
 */
package ui.channels;

public abstract class FieldInjector {
    public static void injectPresenter(ChannelsListFragment fragment,
                                       ChannelsPresenter presenter) {
        fragment.presenter = presenter;
    }
}
