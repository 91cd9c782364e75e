/*
 * Represents a complaint list entry with a title, a subtitle and an isBlack flag, left null or
 * false by the no-arg constructor.
 */
package com.dorriren.preggie.domain.models.complain;

public class ComplainHeader implements ComplainItem {

    public String title;
    public String subtitle;
    public boolean isBlack;

    public ComplainHeader() {
    }

    public ComplainHeader(String title, String subtitle, boolean isBlack) {
        this.title = title;
        this.subtitle = subtitle;
        this.isBlack = isBlack;
    }
}
