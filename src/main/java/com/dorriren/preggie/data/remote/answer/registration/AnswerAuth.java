/*
 * Result of an auth request: the current user, an access token, a refresh token and a list of
 * welcome screens.
 */
package com.dorriren.preggie.data.remote.answer.registration;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.WelcomeScreen;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerAuth extends BaseAnswer {
    @Nullable
    public CurrentUser user;
    @Nullable
    public String token;
    public List<WelcomeScreen> screens;

    /**
     * Read from the JSON key "refresh_token".
     */
    @JsonProperty("refresh_token")
    @Nullable
    public String refreshToken;
}
