/*
 * Declares the injection entry point that fills a RegChildFragment's dependencies.
 */
package registration.child;

public interface ChildFragmentComponent{
    void inject(RegChildFragment registrationChildFragment);
}
