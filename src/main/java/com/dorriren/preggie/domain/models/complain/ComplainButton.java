/*
 * Represents a complaint list entry that carries only a caption string, which stays null after the
 * no-arg constructor.
 */
package com.dorriren.preggie.domain.models.complain;

public class ComplainButton implements ComplainItem {

    public String caption;

    public ComplainButton() {
    }

    public ComplainButton(String caption) {
        this.caption = caption;
    }
}
