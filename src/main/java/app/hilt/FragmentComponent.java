/*
 * Injection contract for PregnancyChooserScreen, called once by HiltFragmentBase.
 */
package app.hilt;

public interface FragmentComponent {

    void inject(PregnancyChooserScreen fragment);

}
