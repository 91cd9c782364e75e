/*
 * FeedRemoteSource implements this and sends only the non-empty fields, in a body sent for the
 * group idOfGroup.
 */
package app.sources;

import io.reactivex.rxjava3.core.Observable;

/**
 * Group editing for the feed repository.
 */
public interface ApplicationComponentBase {
    Observable editGroup(String idOfGroup, String groupType, String name, String description, String avatar, String cover, String category);
}
