/*
 * Called by InjectableFragment.inject, at most once per fragment instance, to fill its fields.
 */
package recoverpassword;

public interface FragmentInjector {
    void inject(RemindPasswordFragment fragment);
}
