/*
 * Decodes the groups of notification settings, plus the status inherited from BaseAnswer.
 */
package com.dorriren.preggie.data.remote.answer;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.settings.SettingsNotificationsGroup;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerSettingsNotifications extends BaseAnswer {

    /**
     * Filled from notification_settings and marked Nullable, because a response without that key
     * leaves it null; check it before iterating.
     */
    @JsonProperty(value = "notification_settings")
    @Nullable public List<SettingsNotificationsGroup> items;
}
