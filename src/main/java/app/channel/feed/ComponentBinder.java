/*
 * Stores the given FeedPostPolicy in the fragment's feedPostPolicy field.
 */
package app.channel.feed;

import contracts.FeedPostPolicy;

public abstract class ComponentBinder {
    public static void bindPolicy(CollectionPresenterContract fragment, FeedPostPolicy feedPostPolicy) {
        fragment.feedPostPolicy = feedPostPolicy;
    }

}
