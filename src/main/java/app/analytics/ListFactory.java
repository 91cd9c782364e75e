/*
 * Returns ListUtils.toUnmodifiableList applied to one item, as a raw List.
 */
package app.analytics;

import java.util.List;

import com.dorriren.preggie.data.ListUtils;

public abstract class ListFactory {
    public static List listOf(Object item) {
        return ListUtils.toUnmodifiableList(item);
    }
}
