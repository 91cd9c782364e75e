/*
 * Turns City objects into LocationItem entries tagged CITY, one at a time or in bulk. Single
 * mapping gives null for null input. The list form skips those nulls and gives an empty list for a
 * null list. The OrThrow and mapNotNull paths turn a null result into a NullPointerException.
 */
package app.mapper;

import app.core.mapper.Mapper;

import com.dorriren.preggie.data.model.City;
import com.dorriren.preggie.domain.models.location.LocationItem;
import com.dorriren.preggie.domain.models.location.LocationItemType;

import java.util.ArrayList;
import java.util.List;

public class CityLocationMapper implements Mapper {

    @Override
    public Object map(Object data) {
        return toCityItem((City) data);
    }

    public LocationItem toCityItem(City data) {
        return data == null
                ? null
                : new LocationItem(LocationItemType.CITY, data);
    }

    @Override
    public ArrayList map(List list) {
        ArrayList targets = new ArrayList<>();

        if (list != null) {
            // Elements are cast to City as the loop reads them, so a list holding another type
            // fails with ClassCastException at that element.
            for (City data : (List<City>) list) {
                LocationItem target = toCityItem(data);
                if (target != null) {
                    targets.add(target);
                }
            }
        }

        return targets;
    }

    public LocationItem toCityItemOrThrow(City data) {
        LocationItem target = toCityItem(data);
        // toCityItem returns null only for null input, so this throws exactly when data is null.
        if (target == null) {
            throw new NullPointerException("error while mapNotNull() City = " + data);
        }
        return target;
    }

    @Override
    public Object mapNotNull(Object data) {
        return toCityItemOrThrow((City) data);
    }

}
