package app.complain;

/**
 * @see ComplainFragment
 * -fragment's dependency provider
 */
public interface ComplainFragmentInjector {
    /**
     * Sets the presenter field on the given fragment.
     */
    void injectFragment(ComplainFragment fragment);
}
