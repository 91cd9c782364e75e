/*
 * Answer wrapping one device-info object read from the JSON key "device".
 */
package com.dorriren.preggie.data.remote.answer.registration;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerDeviceInfo extends BaseAnswer {
    /**
     * Null when the server sends no "device" object.
     */
    @JsonProperty("device")
    @Nullable
    public DeviceInfoAnswerDto deviceInfo;
}
