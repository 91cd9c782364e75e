/*
 * Collects a processed feed page: branding info plus posts, groups, a String-keyed user map and
 * untyped dialogs. The collections start empty, while brandingInfo starts null.
 */
package com.dorriren.preggie.domain.models.feed;

import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.feed.FeedBranding;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.user.UserShort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProcessedAnswerFeedPosts {
    public FeedBranding brandingInfo;
    public List<BasePost> posts = new ArrayList<>();
    public List<Group> groups = new ArrayList<>();
    public HashMap<String, UserShort> users = new HashMap<>();
    public List<Object> dialogs = new ArrayList<>();
}
