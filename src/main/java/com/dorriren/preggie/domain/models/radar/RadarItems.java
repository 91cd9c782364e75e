/*
 * Plain container for radar content: a block ordering, one list per kind of entry, and the
 * pregnancy widget info. Every list starts empty, pregnancyWidgetInfo starts null, and all fields
 * are public and filled in by callers.
 */
package com.dorriren.preggie.domain.models.radar;

import com.dorriren.preggie.data.model.Application;
import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.radar.RadarBlockType;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.feed.PregnancyWidgetInfo;

import java.util.ArrayList;
import java.util.List;

public class RadarItems {
    /**
     * Holds RadarBlockType values in a separate list from the content lists that follow.
     */
    public List<RadarBlockType> orderedBlocks = new ArrayList<>();

    public PregnancyWidgetInfo pregnancyWidgetInfo;
    public List<UserShort> momsTop = new ArrayList<>();
    public List<RadarUser> momsAround = new ArrayList<>();

    public List<Application> extensions = new ArrayList<>();
    public List<Group> channels = new ArrayList<>();
    public List<RadarBrand> brands = new ArrayList<>();

    @Override
    public String toString() {
        // Prints only the list sizes, not their contents, so output stays short. A list field set
        // to null would throw here, while a null pregnancyWidgetInfo prints as "null".
        return "RadarItems{" +
                "orderedBlocks=" + orderedBlocks.size() +
                ", pregnancyWidgetInfo=" + pregnancyWidgetInfo +
                ", momsTop=" + momsTop.size() +
                ", momsAround=" + momsAround.size() +
                ", extensions=" + extensions.size() +
                ", channels=" + channels.size() +
                ", brands=" + brands.size() +
                '}';
    }
}
