/*
 * Wraps one media card with its own deeplink.
 */
package com.dorriren.preggie.data.remote.answer.feed.dialog;

import java.io.Serializable;

public class FeedDialogMediaPostItem implements Serializable {

    public FeedDialogMediaPost item;
    public String deeplink;
}
