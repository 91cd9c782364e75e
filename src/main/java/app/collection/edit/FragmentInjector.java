/*
 * Injection method that InjectableFragment.inject calls on the component.
 */
package app.collection.edit;

public interface FragmentInjector {
    void inject(CollectionEditFragment _presenterInjector);
}
