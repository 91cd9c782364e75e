/*
 * Maps inviter_login and inviter_user_id into two strings; it has no ignoreUnknown, so the
 * mapper's own setting decides how unexpected keys are handled.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AnswerInviteInstallInfo {
    @JsonProperty(value = "inviter_login")
    public String inviterLogin;
    @JsonProperty(value = "inviter_user_id")
    public String inviterUserId;
}
