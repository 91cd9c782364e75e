/*
 * Marker entry in a saved-user list; it holds no data of its own.
 */
package com.dorriren.preggie.domain.models.auth;

public class AnotherUserItem implements SavedUserItem {
    public AnotherUserItem() { }
}
