/*
 * Injection entry point that fills a ChangeEmailDialog's dependencies.
 */
package app.emailchange;

public interface FragmentComponent {

    void injectFragment(ChangeEmailDialog fragment);

}
