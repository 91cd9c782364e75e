/*
 * Device description sent to and received from the server: OS and version, manufacturer, model,
 * device id, locale, app version and an optional push token. All fields may be null. Serialization
 * leaves out null fields, toString gives a readable dump, and copy makes a new instance with the
 * same field values.
 */
package com.dorriren.preggie.data.remote.answer.registration;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Parcel
public class DeviceInfoAnswerDto {
    @JsonProperty("os_version")
    @Nullable
    public String osVersion;
    @Nullable
    public String os;
    /**
     * The Java name is manufacturer, but the JSON key is "maker".
     */
    @JsonProperty("maker")
    @Nullable
    public String manufacturer;
    @Nullable
    public String model;

    @JsonProperty("device_id")
    @Nullable
    public String deviceId;
    @Nullable
    public String locale;
    @JsonProperty("app_version")
    @Nullable
    public String appVersion;

    @Nullable
    public PushTokenAnswerDto pushToken;

    @Override
    public String toString() {
        // pushToken is printed through its own toString, and the literal "null" appears when it is
        // absent.
        return "DeviceInfo{" +
                "osVersion='" + osVersion + '\'' +
                ", os='" + os + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", model='" + model + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", locale='" + locale + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", pushToken='" + pushToken + '\'' +
                '}';
    }

    /**
     * A shallow copy: the strings are immutable, but the PushTokenAnswerDto reference is shared,
     * so changing the token object changes both copies.
     */
    public DeviceInfoAnswerDto copy() {
        DeviceInfoAnswerDto deviceInfo = new DeviceInfoAnswerDto();
        deviceInfo.deviceId = deviceId;
        deviceInfo.pushToken = pushToken;
        deviceInfo.manufacturer = manufacturer;
        deviceInfo.osVersion = osVersion;
        deviceInfo.os = os;
        deviceInfo.appVersion = appVersion;
        deviceInfo.locale = locale;
        deviceInfo.model = model;
        return deviceInfo;
    }
}
