/*
 * Serves as the base for complaint targets. The id comes from the wrapped object or, with the
 * no-arg constructor, from a fresh random UUID string, and subclasses supply getUser.
 */
package com.dorriren.preggie.domain.models.complain;

import com.dorriren.preggie.data.model.user.UserShort;

import java.io.Serializable;
import java.util.UUID;

public abstract class ComplainTarget implements Serializable, ComplainItem {

    public String id;

    public ComplainTarget() {
        id = UUID.randomUUID().toString();
    }

    public ComplainTarget(String id) {
        this.id = id;
    }

    public abstract UserShort getUser();
}
