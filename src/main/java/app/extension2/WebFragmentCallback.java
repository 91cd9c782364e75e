/*
 * Callback that receives an ExtensionIntents fragment once it is attached.
 */
package app.extension2;

public interface WebFragmentCallback {
    void onFragmentAttached(ExtensionIntents fragment);
}
