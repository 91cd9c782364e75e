/*
 * Static helper that delegates building a one-element list to ListUtils.listOf.
 */
package app.analytics;

import java.util.List;

import com.dorriren.preggie.data.ListUtils;

public abstract class SingleListFactory {

    public static List listOf(Object o1) {
        return ListUtils.listOf(o1);
    }
}
