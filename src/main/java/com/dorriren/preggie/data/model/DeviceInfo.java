/*
 * Describes the user's device for JSON through Jackson, leaving out null fields and ignoring
 * unknown ones. The JSON name locale belongs to the locales list. setLocale replaces that list
 * with a one-element list, and getLocale folds the separate, Jackson-ignored locale string into
 * the list when the list is still null. equals compares through getLocale, so comparing two
 * objects can fill in their locales as a side effect.
 */
package com.dorriren.preggie.data.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Информация об устройстве пользователя.
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@SuppressWarnings({"SameParameterValue"})
public class DeviceInfo {
    @JsonProperty("os_version")
    public String osVersion;
    public String os;
    @JsonProperty("maker")
    public String manufacturer;
    public String model;
    @JsonProperty("device_id")
    public String deviceId;
    @JsonIgnore
    public String locale;
    @JsonProperty("locale")
    public ArrayList<String> locales;
    @JsonProperty("app_version")
    public String appVersion;
    @JsonProperty("push_token")
    public String pushToken;
    @JsonProperty("adv_id")
    public String advId;

    @JsonProperty("locale")
    public ArrayList<String> getLocale() {
        // Example: with locales null and locale "en", this creates ["en"] and stores it, so later
        // calls return that same list. With locales null and locale null or empty, it returns
        // null.
        if (locales == null && !TextUtils.isEmpty(locale)) {
            locales = new ArrayList<>();
            locales.add(locale);
        }
        return locales;
    }

    @JsonProperty("locale")
    public void setLocale(String locale) {
        // Any earlier list is discarded. A null argument still gives a one-element list holding
        // null, and the plain locale field is left untouched.
        locales = new ArrayList<>();
        locales.add(locale);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceInfo that = (DeviceInfo) o;

        // deviceId and advId play no part in equality, while pushToken does.
        if (osVersion != null ? !osVersion.equals(that.osVersion) : that.osVersion != null) return false;
        if (os != null ? !os.equals(that.os) : that.os != null) return false;
        if (manufacturer != null ? !manufacturer.equals(that.manufacturer) : that.manufacturer != null) return false;
        if (pushToken != null ? !pushToken.equals(that.pushToken) : that.pushToken != null) return false;
        if (model != null ? !model.equals(that.model) : that.model != null) return false;
        // getLocale on either side can fill that object's locales from its single locale string,
        // so equals may change both objects' state.
        if (getLocale() != null ? !getLocale().equals(that.getLocale()) : that.getLocale() != null) return false;
        return appVersion != null ? appVersion.equals(that.appVersion) : that.appVersion == null;

    }

    @Override
    public int hashCode() {
        // Hashes the raw locales field, not deviceId, pushToken or the getLocale result, so equal
        // objects can hash differently when only one holds its locale as the single string.
        int result = osVersion != null ? osVersion.hashCode() : 0;
        result = 31 * result + (os != null ? os.hashCode() : 0);
        result = 31 * result + (manufacturer != null ? manufacturer.hashCode() : 0);
        result = 31 * result + (model != null ? model.hashCode() : 0);
        result = 31 * result + (locales != null ? locales.hashCode() : 0);
        result = 31 * result + (appVersion != null ? appVersion.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Shows both the single locale and the locales list, so either form of the locale is
        // visible.
        return "DeviceInfo{" +
                "osVersion='" + osVersion + '\'' +
                ", os='" + os + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", model='" + model + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", locale='" + locale + '\'' +
                ", locales=" + locales +
                ", appVersion='" + appVersion + '\'' +
                ", pushToken='" + pushToken + '\'' +
                ", advId='" + advId + '\'' +
                '}';
    }
}
