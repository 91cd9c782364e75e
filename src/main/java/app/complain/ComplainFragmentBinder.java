package app.complain;

/**
 * @see ComplainFragment
 * -binds presenter to fragment
 */
public abstract class ComplainFragmentBinder {
    public static void setPresenter(ComplainFragment fragment, ComplainPresenter presenter) {
        // Writes the field directly; a null presenter leads to a failure in onCreate.
        fragment.presenter = presenter;
    }
}
