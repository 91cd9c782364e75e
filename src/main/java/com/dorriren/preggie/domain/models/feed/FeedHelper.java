/*
 * Bundles Serializable strings: a title, a text, a button title and a bottom emoji String, plus a
 * top emoji stored as a nullable Integer. The no-arg constructor leaves all of them null.
 */
package com.dorriren.preggie.domain.models.feed;

import java.io.Serializable;

public class FeedHelper implements Serializable {

    public Integer topEmoji;
    public String title;
    public String text;
    public String bottomEmoji;
    public String buttonTitle;

    public FeedHelper() {}

    public FeedHelper(Integer topEmoji,
                      String title,
                      String text,
                      String bottomEmoji,
                      String buttonTitle) {
        this.topEmoji = topEmoji;
        this.title = title;
        this.text = text;
        this.bottomEmoji = bottomEmoji;
        this.buttonTitle = buttonTitle;
    }
}
