/*
 * Response with a result list of short users plus the inherited status.
 */
package com.dorriren.preggie.data.remote.answer;

import com.dorriren.preggie.data.model.user.UserShort;

import java.util.List;

public class AnswerSyncSocialData extends BaseAnswer {

    public List<UserShort> result;
}
