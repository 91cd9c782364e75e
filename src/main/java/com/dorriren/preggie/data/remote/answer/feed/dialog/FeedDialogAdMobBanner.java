/*
 * AdMob feed block whose id is a random UUID made for each instance, not server data.
 */
package com.dorriren.preggie.data.remote.answer.feed.dialog;

import java.util.UUID;

public class FeedDialogAdMobBanner extends FeedDialogBase {

    private final String id = UUID.randomUUID().toString();

    public String getId() {
        return id;
    }
}
