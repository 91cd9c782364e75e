/*
 * Builds a list holding exactly one element by passing it to ListUtils.of.
 */
package app.registration;

import com.dorriren.preggie.data.ListUtils;

import java.util.List;

public abstract class SingleLists {
    public static List of(Object e1) {
        return ListUtils.of(new Object[]{e1});
    }
}
