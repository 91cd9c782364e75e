/*
 * Entry point the generated component is cast to; inject supplies the fragment's dependencies.
 */
package webpage;

public interface FragmentInjector {

    void inject(ErrorDialogs fragment);
}
