/*
 * Injection entry point that fills a TrialFragment's injected fields, reached from
 * BaseHiltFragment.inject.
 */
package app.trial;

public interface FragmentInjector {

    void inject(TrialFragment fragment);

}
