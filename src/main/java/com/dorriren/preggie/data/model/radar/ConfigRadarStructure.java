/*
 * Groups eight per-user-type radar layouts, one for each pairing of newbie or old with a general,
 * pregnant, mom or planning variant. Each layout is parsed from its own JSON key. A key missing
 * from the JSON leaves its field null.
 */
package com.dorriren.preggie.data.model.radar;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ConfigRadarStructure implements Serializable {

    @Override
    public String toString() {
        return "ConfigRadarStructure{" +
                "newbie=" + newbie +
                ", newbiePregnant=" + newbiePregnant +
                ", newbieMom=" + newbieMom +
                ", newbiePlanning=" + newbiePlanning +
                ", old=" + old +
                ", oldPregnant=" + oldPregnant +
                ", oldMom=" + oldMom +
                ", oldPlanning=" + oldPlanning +
                '}';
    }

    /**
     * The public no-arg constructor lets Jackson and Parceler create an empty instance before they
     * fill in the fields.
     */
    public ConfigRadarStructure() {}

    /**
     * Has no annotation, so Jackson reads it from the key "newbie"; the field "old" below works
     * the same way with the key "old".
     */
    public ConfigRadarUserTypeBlock newbie;

    @JsonProperty("newbie_pregnant")
    public ConfigRadarUserTypeBlock newbiePregnant;

    @JsonProperty("newbie_mom")
    public ConfigRadarUserTypeBlock newbieMom;

    @JsonProperty("newbie_planning")
    public ConfigRadarUserTypeBlock newbiePlanning;

    public ConfigRadarUserTypeBlock old;

    @JsonProperty("old_pregnant")
    public ConfigRadarUserTypeBlock oldPregnant;

    @JsonProperty("old_mom")
    public ConfigRadarUserTypeBlock oldMom;

    @JsonProperty("old_planning")
    public ConfigRadarUserTypeBlock oldPlanning;

}
