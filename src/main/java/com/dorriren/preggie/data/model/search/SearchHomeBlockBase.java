/*
 * Root of the search home page blocks, decoded by Jackson from JSON objects whose "type" string
 * picks the subclass. Because the type id is visible, the same string also reaches setType, which
 * stores it as a SearchHomeBlockType; getType writes the enum's value back out. A missing or
 * unknown type falls back to the universal block, both for the class and for the enum.
 */
package com.dorriren.preggie.data.model.search;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

/**
 * Example: {"type":"top_moms"} becomes SearchHomeBlockTopMoms and {"type":"promo"} becomes
 * SearchHomeBlockUniversal. Unknown properties are ignored instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        visible = true,
        property = "type",
        defaultImpl = SearchHomeBlockUniversal.class)
@JsonSubTypes({
        @JsonSubTypes.Type(value = SearchHomeBlockUniversal.class, name = SearchHomeBlockBase.UNIVERSAL_TYPE),
        @JsonSubTypes.Type(value = SearchHomeBlockSearchMoms.class, name = SearchHomeBlockBase.SEARCH_MOMS_TYPE),
        @JsonSubTypes.Type(value = SearchHomeBlockSearchPregnant.class, name = SearchHomeBlockBase.SEARCH_PREGNANT_TYPE),
        @JsonSubTypes.Type(value = SearchHomeBlockTopMoms.class, name = SearchHomeBlockBase.TOP_MOMS_TYPE),
        @JsonSubTypes.Type(value = SearchHomeBlockChannel.class, name = SearchHomeBlockBase.CHANNEL_TYPE),
        @JsonSubTypes.Type(value = SearchHomeBlockSuggests.class, name = SearchHomeBlockBase.SUGGESTS_TYPE)
})
public abstract class SearchHomeBlockBase implements Serializable {

    // These strings feed both the subtype table and SearchHomeBlockType, so editing one changes
    // the JSON mapping and the enum lookup together.
    public static final String UNIVERSAL_TYPE = "universal";
    public static final String SEARCH_MOMS_TYPE = "search_moms";
    public static final String SEARCH_PREGNANT_TYPE = "search_pregnant";
    public static final String TOP_MOMS_TYPE = "top_moms";
    public static final String CHANNEL_TYPE = "channel";
    public static final String SUGGESTS_TYPE = "search_requests";

    // Null until setType runs or getType fills it in.
    private SearchHomeBlockType blockType;

    @JsonProperty("type")
    public String getType() {
        // A block built without JSON, or from JSON with no "type", reports "universal" and keeps
        // that value.
        if(blockType == null) {
            blockType = SearchHomeBlockType.UNIVERSAL;
        }

        return blockType.getValue();
    }

    @JsonProperty("type")
    public void setType(String type) {
        // An unknown or null string maps to UNIVERSAL, so reading "promo" and writing the block
        // back yields "universal".
        this.blockType = SearchHomeBlockType.from(type);
    }

    @Override
    public String toString() {
        return "SearchHomeBlockBase{" +
                "blockType=" + blockType +
                '}';
    }
}
