/*
 * Device description sent as JSON, with null fields left out of the output. The single locale
 * string is kept out of the JSON and is instead sent as a list under the locale key, which
 * getLocale builds lazily. Incoming locale values go through setLocale into that list.
 */
package com.dorriren.preggie.data.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Parcel
public class DeviceInfoRequestDto {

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
    public List<String> locales;
    @JsonProperty("app_version")
    public String appVersion;
    @JsonProperty("push_token")
    public String pushToken;
    @JsonProperty("adv_id")
    public String advId;

    /**
     * Builds the list from locale only when locales is still null and locale is non-empty, e.g.
     * "en" gives ["en"]. Otherwise it returns locales unchanged, possibly null, in which case
     * NON_NULL omits the key.
     */
    @JsonProperty("locale")
    public List<String> getLocale() {
        if (locales == null && !TextUtils.isEmpty(locale)) {
            locales = new ArrayList<>();
            locales.add(locale);
        }
        return locales;
    }

    /**
     * Replaces any existing list with a new one holding only the given string, even when that
     * string is null.
     */
    @JsonProperty("locale")
    public void setLocale(String locale) {
        locales = new ArrayList<>();
        locales.add(locale);
    }


    @Override
    public String toString() {
        return "DeviceInfo{" +
                "osVersion='" + osVersion + '\'' +
                ", os='" + os + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", model='" + model + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", locale='" + locale + '\'' +
                ", locales=" + locales +
                "', appVersion='" + appVersion + '\'' +
                ", pushToken='" + pushToken + '\'' +
                ", advId='" + advId + '\''+
                '}';
    }
}
