/*
 * One injection call whose target is typed ExtensionIntents.
 */
package app.extension2;

/**
 * Injects the extension (WebView mini-app) screen; implemented by the fragment component.
 */
public interface ExtensionFragmentInjector {

    void injectExtensionFragment(ExtensionIntents fragment);
}
