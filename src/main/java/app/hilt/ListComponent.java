/*
 * Injection contract for FetusesPickerDialog, called once by HiltListFragment.
 */
package app.hilt;

public interface ListComponent {
    void inject(FetusesPickerDialog dependency);
}
