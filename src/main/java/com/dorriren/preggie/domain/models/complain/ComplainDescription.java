/*
 * Represents a complaint list entry holding a description string, which is null after the no-arg
 * constructor.
 */
package com.dorriren.preggie.domain.models.complain;

public class ComplainDescription implements ComplainItem {

    public String description;

    public ComplainDescription() {
    }

    public ComplainDescription(String description) {
        this.description = description;
    }
}
