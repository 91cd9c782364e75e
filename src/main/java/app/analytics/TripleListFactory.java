/*
 * Static helper that delegates building a three-element list to ListUtils.listOf.
 */
package app.analytics;

import java.util.List;

import com.dorriren.preggie.data.ListUtils;

public abstract class TripleListFactory {

    public static List listOf(Object o1, Object o2, Object o3) {
        return ListUtils.listOf(o1, o2, o3);
    }
}
