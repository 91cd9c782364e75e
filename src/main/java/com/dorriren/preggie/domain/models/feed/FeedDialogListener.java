/*
 * Declares callbacks for feed dialogs, each keyed by a post id: item press, dialog shown and title
 * deeplink press.
 */
package com.dorriren.preggie.domain.models.feed;

public interface FeedDialogListener {

    void onDialogItemPressed(String postId, String dialogId);

    void onDialogShown(String postId);

    void onTitleDialogDeeplinkPressed(String postId, String deeplink);
}
