/*
 * Link markup for a reply's or a share's user text, read from the deeplinks array. The list stays
 * null when that key is absent.
 */
package com.dorriren.preggie.data.model.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.TextMarkupUrl;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatMessageAttachMetaReplyTextMeta implements Serializable {
    @JsonProperty("deeplinks")
    public ArrayList<TextMarkupUrl> textMarkupUrls;
}
