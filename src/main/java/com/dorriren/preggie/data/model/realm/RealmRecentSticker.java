/*
 * Keeps a sticker for a recent list as a Realm object and converts it to and from the Sticker
 * model. from copies the sticker's id, title, size and URLs but replaces its pack id with the
 * fixed RECENT_ID. to rebuilds a Sticker flagged isRecent. The dateline is not set by from;
 * callers set it through setDateline, and to does not copy it back.
 */
package com.dorriren.preggie.data.model.realm;

import com.dorriren.preggie.data.model.chat.Sticker;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.x1;

public class RealmRecentSticker extends RealmObject implements x1 {

    private String id;
    private String stickerpackId;
    private String title;
    private int width;
    private int height;
    private String thumbUrl;
    private String fullUrl;

    /**
     * Left at 0 by from; only setDateline or its accessor sets it.
     */
    private long dateline;

    public RealmRecentSticker() {
        // a managed Realm proxy sets up its own state on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getId() {
        return realmGet$id();
    }

    public String getStickerpackId() {
        return realmGet$stickerpackId();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public int getWidth() {
        return realmGet$width();
    }

    public int getHeight() {
        return realmGet$height();
    }

    public String getThumbUrl() {
        return realmGet$thumbUrl();
    }

    public String getFullUrl() {
        return realmGet$fullUrl();
    }

    public long getDateline() {
        return realmGet$dateline();
    }

    /**
     * The only public setter; the other fields are set through from or the realmSet$ accessors.
     */
    public void setDateline(long dateline) {
        realmSet$dateline(dateline);
    }

    /**
     * sticker must not be null; the result is a new unmanaged object.
     */
    public static RealmRecentSticker from(Sticker sticker) {
        RealmRecentSticker realmRecentSticker = new RealmRecentSticker();
        realmRecentSticker.realmSet$id(sticker.id);
        // Every record made here gets the same pack id, so the sticker's own stickerpackId is not
        // kept, and to cannot recover it.
        realmRecentSticker.realmSet$stickerpackId("RECENT_ID");
        realmRecentSticker.realmSet$title(sticker.title);
        realmRecentSticker.realmSet$width(sticker.width);
        realmRecentSticker.realmSet$height(sticker.height);
        realmRecentSticker.realmSet$thumbUrl(sticker.thumbUrl);
        realmRecentSticker.realmSet$fullUrl(sticker.fullUrl);

        return realmRecentSticker;
    }

    /**
     * recentSticker must not be null; the getters are used so that a managed record's values are
     * read.
     */
    public static Sticker to(RealmRecentSticker recentSticker) {
        Sticker sticker = new Sticker();
        sticker.id = recentSticker.getId();
        sticker.stickerpackId = recentSticker.getStickerpackId();
        sticker.title = recentSticker.getTitle();
        sticker.width = recentSticker.getWidth();
        sticker.height = recentSticker.getHeight();
        sticker.thumbUrl = recentSticker.getThumbUrl();
        sticker.fullUrl = recentSticker.getFullUrl();
        // Marks the result as coming from the recent list; its stickerpackId is the stored one,
        // which is RECENT_ID for any record made by from.
        sticker.isRecent = true;

        return sticker;
    }

    @Override
    public long realmGet$dateline() {
        return dateline;
    }

    @Override
    public String realmGet$fullUrl() {
        return fullUrl;
    }

    @Override
    public int realmGet$height() {
        return height;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$stickerpackId() {
        return stickerpackId;
    }

    @Override
    public String realmGet$thumbUrl() {
        return thumbUrl;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public int realmGet$width() {
        return width;
    }

    public void realmSet$dateline(long dateline) {
        this.dateline = dateline;
    }

    public void realmSet$fullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public void realmSet$height(int height) {
        this.height = height;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public void realmSet$stickerpackId(String stickerpackId) {
        this.stickerpackId = stickerpackId;
    }

    public void realmSet$thumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void realmSet$title(String title) {
        this.title = title;
    }

    public void realmSet$width(int width) {
        this.width = width;
    }
}
