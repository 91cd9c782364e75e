/*
 * Injection entry point; BaseHiltFragment calls it once with the concrete fragment.
 */
package postdetail;

public interface FragmentComponent
{
    void injectFragment(PostDetailIntents postDetailIntents);
}
