/*
 * Interface that HiltInjectableFragment.inject casts the generated component to in order to inject
 * this fragment.
 */
package settings.family;

public interface FamilyListFragmentComponent {
    void injectFragment(FamilyListFragment fragment);
}
