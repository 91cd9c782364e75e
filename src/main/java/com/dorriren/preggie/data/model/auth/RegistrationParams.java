/*
 * Request body for sign-up, written by Jackson with snake_case keys. NON_NULL on the class drops
 * null references, so boxed Integer fields and nested objects are omitted when unset. Primitive
 * fields such as pregnancyWeek, acceptTerm and hours are always written, as 0 or false when never
 * set.
 */
package com.dorriren.preggie.data.model.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Parcel
public class RegistrationParams implements Serializable {
  public String email;
  @JsonProperty("device_id")
  public String deviceId;
  /**
   * Stricter than the class rule: an empty captcha string is omitted as well as a null one.
   */
  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  public String captcha;
  public Integer business;
  public String name;
  public String password;
  @JsonProperty("pregnancy_day")
  public Integer pregnancyDay;
  public RegistrationLocation geo;
  /**
   * The field is named hours but is sent as utc_offset. Being a primitive, an unset offset goes
   * out as 0.
   */
  @JsonProperty("utc_offset")
  public long hours;
  @JsonProperty("allow_newsletter")
  public boolean allowNewsletter;
  @JsonProperty("accept_term")
  public boolean acceptTerm;
  @JsonProperty("push_token")
  public String pushToken;
  @JsonProperty("pregnancy_week")
  public int pregnancyWeek;

  public RegistrationChild[] children;

  @JsonProperty("posts_in_feed")
  public Integer postsInFeed;

  @JsonProperty("first_post_reactions")
  public ConfigFirstPostReactions firstPostReactions;

  @JsonProperty("personal_feed_settings")
  public ConfigFeedModifier feedModifier;
}
