/*
 * Response listing user groups under the groups key, with the status inherited from BaseAnswer.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.UsersGroup;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerSearchUsersMyGroups extends BaseAnswer {

    public List<UsersGroup> groups;
}
