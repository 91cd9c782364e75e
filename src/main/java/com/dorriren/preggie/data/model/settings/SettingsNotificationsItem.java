/*
 * One notification setting parsed from JSON; type holds a string such as the two constants
 * declared here, and value is its on/off state.
 */
package com.dorriren.preggie.data.model.settings;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SettingsNotificationsItem implements Serializable {

    public final static String TYPE_SWITCH = "switch";
    public final static String TYPE_CHECKBOX = "checkbox";

    @Nullable
    public String name;

    @Nullable
    public String field;

    @Nullable
    public String type;

    public boolean value;

    /**
     * Starts false on every new instance, including freshly parsed ones whose JSON has no
     * isLoading key.
     */
    public boolean isLoading = false;
}
