/*
 * Keeps a comment draft's text against the id of its post as a Realm object; the getters and
 * setters go through the realmGet$/realmSet$ accessors.
 */
package com.dorriren.preggie.data.model.realm;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.v1;

public class RealmPostCommentDraft extends RealmObject implements v1 {

    /**
     * The post the draft belongs to; nothing here checks that it is unique.
     */
    public String postId;
    public String text;

    public RealmPostCommentDraft() {
        // a managed Realm proxy sets up its own state on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setPostId(String postId) {
        realmSet$postId(postId);
    }

    public String getPostId() {
        return realmGet$postId();
    }

    public String getText() {
        return realmGet$text();
    }

    public void setText(String text) {
        realmSet$text(text);
    }

    @Override
    public String realmGet$postId() {
        return postId;
    }

    @Override
    public String realmGet$text() {
        return text;
    }

    public void realmSet$postId(String postId) {
        this.postId = postId;
    }

    public void realmSet$text(String text) {
        this.text = text;
    }
}
