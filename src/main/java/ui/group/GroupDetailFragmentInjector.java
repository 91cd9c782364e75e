/*
 * Implemented by the generated component; HiltFragmentBase calls injectFragment once per fragment.
 */
package ui.group;

public interface GroupDetailFragmentInjector {

    void injectFragment(GroupDetailFragment fragment);
}
