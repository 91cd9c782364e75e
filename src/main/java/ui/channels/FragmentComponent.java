/*
 * Injection entry point that InjectableFragment casts its generated component to and calls once.
 */
package ui.channels;

public interface FragmentComponent {
    void injectFragment(ChannelsListFragment radarFragment);
}
