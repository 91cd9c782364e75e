/*
 * Injection entry point that fills a CreatePostFragment's dependencies.
 */
package app.createpost;

public interface CreatePostFragmentComponent {
    void injectFragment(CreatePostFragment fragment);
}
