/*
 * Injects by assigning the presenter straight into the fragment's public field.
 */
package postdetail;

public abstract class FragmentInjector
{
    public static void injectPresenter(PostDetailIntents fragment, CommentsPresenter presenter)
    {
        fragment.presenter = presenter;
    }
}
