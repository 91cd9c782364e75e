/*
 * Serializable list item giving an id, content hash and diff payload.
 */
package app.articles;

import java.io.Serializable;

public interface DiffableListItem extends Serializable {
    String getId();

    int getItemHash();

    Object getPayload(DiffableListItem other);
}
