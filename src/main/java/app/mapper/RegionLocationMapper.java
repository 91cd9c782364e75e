/*
 * Turns Region objects into LocationItem entries tagged REGION, in the same way the city mapper
 * handles cities. toRegionItem maps null to null, and the list overload skips such nulls and
 * returns an empty ArrayList for a null list. The OrThrow path used by mapNotNull raises
 * NullPointerException for null input.
 */
package app.mapper;

import app.core.mapper.Mapper;

import com.dorriren.preggie.data.model.Region;
import com.dorriren.preggie.domain.models.location.LocationItem;
import com.dorriren.preggie.domain.models.location.LocationItemType;

import java.util.ArrayList;
import java.util.List;

public class RegionLocationMapper implements Mapper {

    @Override
    public Object map(Object data) {
        return toRegionItem((Region) data);
    }

    public LocationItem toRegionItem(Region data) {
        return data == null
                ? null
                : new LocationItem(LocationItemType.REGION, data);
    }

    @Override
    public ArrayList map(List list) {
        ArrayList targets = new ArrayList<>();

        if (list != null) {
            // Elements are cast to Region as the loop reads them, so a list holding another type
            // fails with ClassCastException at that element.
            for (Region data : (List<Region>) list) {
                LocationItem target = toRegionItem(data);
                if (target != null) {
                    targets.add(target);
                }
            }
        }

        return targets;
    }

    public LocationItem toRegionItemOrThrow(Region data) {
        LocationItem target = toRegionItem(data);
        if (target == null) {
            throw new NullPointerException("error while mapNotNull() Region = " + data);
        }
        return target;
    }

    @Override
    public Object mapNotNull(Object data) {
        return toRegionItemOrThrow((Region) data);
    }

}
