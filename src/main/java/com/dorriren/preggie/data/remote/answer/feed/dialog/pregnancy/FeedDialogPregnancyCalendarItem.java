/*
 * Holds the content of one pregnancy calendar entry: the week description, the expected childbirth
 * time, articles and their authors, deeplinks, current weight and weight change, settings and an
 * application extension. Every field is public and is set directly by Jackson or Parceler.
 */
package com.dorriren.preggie.data.remote.answer.feed.dialog.pregnancy;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.Application;
import com.dorriren.preggie.data.model.PregnancySettings;

import java.io.Serializable;
import java.util.ArrayList;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class FeedDialogPregnancyCalendarItem implements Serializable {
    @JsonProperty("pregnancy_description")
    public FeedDialogPregnancyDescription pregnancyDescription;
    /**
     * Boxed Long, so a missing or null "dt_approx_childbirth" stays null instead of becoming 0.
     */
    @JsonProperty("dt_approx_childbirth")
    public Long approximateChildbirth;
    public FeedDialogPregnancyArticle article;

    @JsonProperty("articles_deeplink")
    public String articlesDeeplink;
    @JsonProperty("pregnancy_deeplink")
    public String pregnancyDeeplink;
    @JsonProperty("tracker_deeplink")
    public String weightTrackerDeepLink;

    /**
     * Current weight and weight delta share one value-plus-units type. Each is null when its key
     * is absent.
     */
    @JsonProperty("user_weight_current")
    public FeedDialogPregnancyUserWeight userWeight;
    @JsonProperty("user_weight_delta")
    public FeedDialogPregnancyUserWeight userWeightDelta;
    public FeedDialogPregnancyArticle articleWeek;
    public ArrayList<FeedDialogPregnancyAuthor> authors;

    @JsonProperty("pregnancy_settings")
    public PregnancySettings pregnancySettings;
    public Application extension;
}
