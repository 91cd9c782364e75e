/*
 * Pairs one non-null BasePost with a usedTags list of strings, which may be null.
 */
package com.dorriren.preggie.domain.models.feed;

import androidx.annotation.NonNull;

import com.dorriren.preggie.data.model.post.BasePost;

import java.util.List;

public class ProcessedAnswerFeedPost {

    @NonNull
    public BasePost post;
    public List<String> usedTags;

    public ProcessedAnswerFeedPost(@NonNull BasePost post, List<String> usedTags) {
        this.post = post;
        this.usedTags = usedTags;
    }
}
