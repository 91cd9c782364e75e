/*
 * Declares one inject call that receives an AuthIntents fragment to fill its dependencies.
 */
package app.ui.password;

public interface ChangePasswordFragmentInjector {
    void inject(AuthIntents fragment);

}
