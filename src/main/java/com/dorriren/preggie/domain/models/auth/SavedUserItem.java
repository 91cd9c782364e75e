/*
 * Empty marker type for saved-user entries; it only adds Serializable.
 */
package com.dorriren.preggie.domain.models.auth;

import java.io.Serializable;

public interface SavedUserItem extends Serializable {
}
