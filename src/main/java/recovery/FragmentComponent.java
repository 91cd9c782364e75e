/*
 * Injection entry point that fills a LanguageScreen's members; ComponentFragment calls it.
 */
package recovery;

public interface FragmentComponent {
    void injectFragment(LanguageScreen fragment);
}
