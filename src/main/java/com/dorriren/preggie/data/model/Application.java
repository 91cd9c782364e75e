/*
 * Item that can appear in radar lists through RadarAllItem, read by Jackson with snake_case keys
 * mapped onto fields and credentials taken from the publicServer key. Equality and hashing use one
 * shared field set that leaves out order and credentials. The list-diff hash is that same
 * hashCode, so a change only in order or credentials is invisible to both equality and diffing.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.radar.RadarAllItem;

import java.io.Serializable;
import java.util.Objects;

import org.parceler.Parcel;

import app.articles.DiffableListItem;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class Application implements RadarAllItem, Serializable {

    public String id;

    @JsonProperty("app_url")
    public String appUrl;

    public String name;

    public String description;

    public Image icon;

    public boolean favorite;

    public boolean installed;

    public Integer order;

    @JsonProperty(value = "publicServer")
    public ApplicationCredentials credentials;

    @JsonProperty("is_payment_allowed")
    public boolean isPaymentAllowed;

    @JsonProperty("is_need_confirm")
    public boolean isNeedConfirm;

    @JsonProperty("confirm_text")
    public String confirmText;

    @JsonProperty("auth_cookie_name")
    public String authCookieName;

    @Override
    public String getId() {
        return id;
    }

    /**
     * Content hash for list diffing that reuses hashCode, so any change in the eleven compared
     * fields normally yields a new value.
     */
    @Override
    public int getItemHash() {
        return hashCode();
    }

    /**
     * Always returns null, so diffing gets no payload describing a partial change.
     */
    @Override
    public Object getPayload(DiffableListItem newItem) {
        return null;
    }

    /**
     * Lists only id, appUrl and name; description, flags, icon and credentials are left out of the
     * output.
     */
    @Override
    public String toString() {
        return "Application{" +
                "id='" + id + '\'' +
                ", appUrl='" + appUrl + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Must stay in step with equals: both use the same eleven fields, so two equal objects always
     * hash alike. Add any new compared field to both methods.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, appUrl, name, description, icon, favorite, installed, isPaymentAllowed, isNeedConfirm, confirmText, authCookieName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Application that = (Application) o;
        return favorite == that.favorite &&
                installed == that.installed &&
                isPaymentAllowed == that.isPaymentAllowed &&
                isNeedConfirm == that.isNeedConfirm &&
                Objects.equals(id, that.id) &&
                Objects.equals(appUrl, that.appUrl) &&
                Objects.equals(name, that.name) &&
                Objects.equals(description, that.description) &&
                Objects.equals(icon, that.icon) &&
                Objects.equals(confirmText, that.confirmText) &&
                Objects.equals(authCookieName, that.authCookieName);
    }
}
