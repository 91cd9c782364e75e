/*
 * Injection entry point that InjectableBaseFragment calls to fill a ReactionsFragment's members.
 */
package app.reactions;

public interface ReactionsFragmentComponent {
    void inject(ReactionsFragment reactionsFragment);
}
