/*
 * Persists a bookmark collection's id, title and public flag in Realm, and converts to and from
 * the domain BookmarkCollection, returning null for null input. As in the other Realm models here,
 * field access goes through the realmGet$ and realmSet$ methods.
 */
package com.dorriren.preggie.data.model.realm;

import com.dorriren.preggie.data.model.post.BookmarkCollection;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_dorriren_preggie_data_model_realm_RealmBookmarkCollectionRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;

public class RealmBookmarkCollection extends RealmObject implements com_dorriren_preggie_data_model_realm_RealmBookmarkCollectionRealmProxyInterface {

    /**
     * id is the primary key, so collections with the same id map to one row.
     */
    @PrimaryKey
    public String id;

    public String title;

    /**
     * Unlike id and title, this field is private and is reached only through isPublic and
     * setPublic.
     */
    private boolean isPublic;

    public RealmBookmarkCollection()  {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public static RealmBookmarkCollection from(BookmarkCollection collection) {
        if (collection == null) {
            return null;
        }

        RealmBookmarkCollection realmCollection = new RealmBookmarkCollection();
        realmCollection.setId(collection.id);
        realmCollection.setTitle(collection.title);
        realmCollection.setPublic(collection.isPublic);

        return realmCollection;
    }

    public static BookmarkCollection toBookmarkCollection(RealmBookmarkCollection realmCollection) {
        if (realmCollection == null) {
            return null;
        }

        BookmarkCollection collection = new BookmarkCollection();
        collection.id = realmCollection.getId();
        collection.title = realmCollection.getTitle();
        // Images are not stored in this class, so every converted collection gets a new empty list
        // rather than null.
        collection.images = new ArrayList<>();
        collection.isPublic = realmCollection.isPublic();

        return collection;
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public boolean isPublic() {
        return realmGet$isPublic();
    }

    public void setPublic(boolean value) {
        realmSet$isPublic(value);
    }

    /**
     * Each getter and setter above reads or writes its field only through these methods, so a
     * subclass that overrides them sees every access.
     */
    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public boolean realmGet$isPublic() {
        return isPublic;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$isPublic(boolean value) {
        this.isPublic = value;
    }
}
