/*
 * Writes a FeedHelper2 directly into a fragment's feedHelper field, skipping any injection path.
 */
package app.hilt5;

import app.contract.FeedHelper2;

public abstract class InjectionHelper {
    public static void setComponent(InjectedFragment fragment, FeedHelper2 component) {
        fragment.feedHelper = component;
    }
}
