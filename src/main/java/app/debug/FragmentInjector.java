/*
 * Injection hook that HiltInjectableFragment casts its generated component to, so it can fill a
 * PushTokenFragment's members.
 */
package app.debug;

public interface FragmentInjector {

    void inject(PushTokenFragment fragment);
}
