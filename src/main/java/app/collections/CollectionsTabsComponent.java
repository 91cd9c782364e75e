/*
 * Injection entry point that Hilt_AppFragment casts its component to.
 */
package app.collections;

public interface CollectionsTabsComponent {
    void inject(CollectionTabsFragment fragment);
}
