/*
 * Jackson-mapped group of notification settings: a display name plus its items, which arrive under
 * the JSON key "fields"; either may be null, and unknown keys are skipped.
 */
package com.dorriren.preggie.data.model.settings;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SettingsNotificationsGroup implements Serializable {
    @Nullable
    public String name;

    @Nullable
    @JsonProperty("fields")
    public List<SettingsNotificationsItem> items;
}
