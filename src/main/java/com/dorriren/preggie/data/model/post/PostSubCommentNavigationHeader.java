/*
 * Holds a loading flag, a random id made per instance, and a direction flag set once from the
 * constructor argument.
 */
package com.dorriren.preggie.data.model.post;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.UUID;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostSubCommentNavigationHeader implements Serializable {

    public boolean isLoading;
    /**
     * A new UUID per instance, so two headers with equal flags still differ in id.
     */
    public String id = UUID.randomUUID().toString();
    public boolean isOlderDirection;

    public PostSubCommentNavigationHeader(boolean isOlder) {
        this.isOlderDirection = isOlder;
    }
}
