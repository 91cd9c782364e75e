/*
 * Three integer settings keyed posts, comments and messenger, read from JSON with unknown keys
 * ignored.
 */
package com.dorriren.preggie.data.model.post.links_filtering;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LinkFilterRules implements Serializable {
    public int posts;
    public int comments;
    public int messenger;
}
