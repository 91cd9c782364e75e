/*
 * Single-method injector that BaseMviFragment casts its generated component to before it injects,
 * which happens once.
 */
package app.photopicker;

/**
 * Injects into InLinePickerFragment. It is obtained from the generated component in
 * BaseMviFragment.
 */
public interface InLinePickerFragmentInjector {
    void injectInLinePickerFragment(InLinePickerFragment fragment);
}
