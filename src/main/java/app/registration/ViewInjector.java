/*
 * Supplies dependencies to an EmailRegistrationFragment instance.
 */
package app.registration;

public interface ViewInjector {
    void inject(EmailRegistrationFragment emailRegistrationFragment);
}
