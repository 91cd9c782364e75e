/*
 * Holds a batch of AnalyticsEvent records with a user id, app version, platform, two timestamps
 * and a status code, and serves as both a Realm model and a Jackson-mapped JSON object. Jackson
 * annotations choose which fields reach JSON and under which keys. The public getters and setters
 * only forward to the realmGet$ and realmSet$ accessors, so a RealmObjectProxy subclass that
 * overrides those accessors decides what callers read and write. The four STATUS constants are the
 * int values defined for the status field.
 */
package com.dorriren.preggie.data.model.mqtt;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.AnalyticsEvent;

import io.realm.b1;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.internal.RealmObjectProxy;

/**
 * Unknown keys in incoming JSON are skipped instead of making deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AnalyticsEventBatch implements RealmModel, b1 {

    /**
     * The status values run from 0 to 3, but setStatus accepts any int and nothing in this class
     * checks the range.
     */
    public final static int STATUS_GATHERING = 0;
    public final static int STATUS_PENDING = 1;
    public final static int STATUS_SENDING = 2;
    public final static int STATUS_SENT = 3;


    /**
     * Left out of JSON in both directions, so it is set only through setId or realmSet$id.
     */
    @JsonIgnore
    public String id;

    /**
     * Appears in JSON under the key timestamp instead of the field name.
     */
    @JsonProperty(value = "timestamp")
    public long sendTimeStamp;

    /**
     * Serialized as the JSON array events; it stays null on a new batch because the constructor
     * never fills it.
     */
    @JsonProperty(value = "events")
    public RealmList<AnalyticsEvent> eventsBatch;

    /**
     * Left out of JSON, unlike sendTimeStamp.
     */
    @JsonIgnore
    public long createTampStamp;

    @JsonProperty(value = "user_id")
    public String userId;

    @JsonProperty(value = "appver")
    public String appVersion;

    /**
     * Has no Jackson annotation, so under default settings it maps to the key platform; status
     * below is handled the same way.
     */
    public String platform;

    public int status;


    /**
     * A plain new batch skips this step; only a subclass implementing RealmObjectProxy runs b().
     */
    public AnalyticsEventBatch() {
        // Realm proxies need their internal state initialised on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Each getter reads through its realmGet$ accessor rather than the field, so an override in a
     * subclass replaces the plain field read.
     */
    public String getAppVersion() {
        return realmGet$appVersion();
    }

    public long getCreateTampStamp() {
        return realmGet$createTampStamp();
    }

    public RealmList<AnalyticsEvent> getEventsBatch() {
        return realmGet$eventsBatch();
    }

    public String getId() {
        return realmGet$id();
    }

    public String getPlatform() {
        return realmGet$platform();
    }

    public long getSendTimeStamp() {
        return realmGet$sendTimeStamp();
    }

    public int getStatus() {
        return realmGet$status();
    }

    public String getUserId() {
        return realmGet$userId();
    }

    /**
     * Setters likewise go through realmSet$, so writes reach any subclass override instead of only
     * the field.
     */
    public void setAppVersion(String appVersion) {
        realmSet$appVersion(appVersion);
    }

    public void setCreateTampStamp(long createTampStamp) {
        realmSet$createTampStamp(createTampStamp);
    }

    public void setEventsBatch(RealmList<AnalyticsEvent> eventsBatch) {
        realmSet$eventsBatch(eventsBatch);
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public void setPlatform(String platform) {
        realmSet$platform(platform);
    }

    public void setSendTimeStamp(long sendTimeStamp) {
        realmSet$sendTimeStamp(sendTimeStamp);
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    /**
     * These accessors just read or write the plain fields; code that touches the public fields
     * directly skips any override.
     */
    @Override
    public String realmGet$appVersion() {
        return appVersion;
    }

    @Override
    public long realmGet$createTampStamp() {
        return createTampStamp;
    }

    @Override
    public RealmList realmGet$eventsBatch() {
        return eventsBatch;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$platform() {
        return platform;
    }

    @Override
    public long realmGet$sendTimeStamp() {
        return sendTimeStamp;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    public void realmSet$appVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void realmSet$createTampStamp(long createTampStamp) {
        this.createTampStamp = createTampStamp;
    }

    public void realmSet$eventsBatch(RealmList eventsBatch) {
        this.eventsBatch = eventsBatch;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public void realmSet$platform(String platform) {
        this.platform = platform;
    }

    public void realmSet$sendTimeStamp(long sendTimeStamp) {
        this.sendTimeStamp = sendTimeStamp;
    }

    public void realmSet$status(int status) {
        this.status = status;
    }

    public void realmSet$userId(String userId) {
        this.userId = userId;
    }
}
