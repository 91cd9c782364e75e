/*
 * Contract for handing dependencies to a UserPostsFragment through inject.
 */
package app.feed;

public interface PostListInjector {
    void inject(UserPostsFragment userPostsFragment);
}
