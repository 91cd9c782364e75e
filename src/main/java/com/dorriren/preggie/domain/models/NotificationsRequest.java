/*
 * Serializable request type with no fields and only a no-argument constructor.
 */
package com.dorriren.preggie.domain.models;

import java.io.Serializable;

public class NotificationsRequest implements Serializable {
    public NotificationsRequest() {
    }
}
