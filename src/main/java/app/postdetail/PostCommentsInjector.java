/*
 * Declares the injection entry point that BaseFragment reaches by casting its generated component
 * to this type and passing the fragment in.
 */
package app.postdetail;

public interface PostCommentsInjector {
    /**
     * Supplies the fragment's dependencies, the presenter among them.
     */
    void inject(PostCommentsFragment postCommentsFragment);
}
