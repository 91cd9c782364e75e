/*
 * Names the places a post menu can open, pairing each with its screen tag string.
 */
package com.dorriren.preggie.ui.base.post;

public enum PostMenuLocation {
    MENU("post_actionsheet"),
    TOOLBAR("post_navbar");

    final String screenTag;

    PostMenuLocation(String screenTag) {
        this.screenTag = screenTag;
    }
}
