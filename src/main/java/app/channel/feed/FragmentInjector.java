/*
 * Injects dependencies into a CollectionPresenterContract; HiltFragmentBase calls it once.
 */
package app.channel.feed;

public interface FragmentInjector {
    void inject(CollectionPresenterContract fragment);
}
