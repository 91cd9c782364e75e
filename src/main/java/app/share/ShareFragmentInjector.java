/*
 * Injection entry point; InjectableFragment casts its Hilt component to this type.
 */
package app.share;

public interface ShareFragmentInjector {
  void inject(ShareFragment fragment);
}
