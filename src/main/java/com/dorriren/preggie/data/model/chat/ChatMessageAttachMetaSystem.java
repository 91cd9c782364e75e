/*
 * System message attachment carrying a localization key, the kind of that key, a count for plural
 * keys and the format arguments. TYPE_PLURAL and TYPE_SINGLE name the two key kinds. The counter
 * is 0 when the JSON omits it.
 */
package com.dorriren.preggie.data.model.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatMessageAttachMetaSystem extends ChatMessageAttachMetaBase {

    public ChatMessageAttachMetaSystem() {
        type = TYPE_SYSTEM;
    }

    public static final String TYPE_PLURAL = "plural";
    public static final String TYPE_SINGLE = "single";

    @JsonProperty("lokalise_key")
    public String lokaliseKey;

    @JsonProperty("lokalise_key_type")
    public String lokaliseKeyType;

    @JsonProperty("lokalise_key_counter")
    public int lokaliseKeyPluralCounter;

    @JsonProperty("lokalise_arguments")
    public ArrayList<String> lokaliseKeyArgmuments;
}
