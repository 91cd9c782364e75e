/*
 * Returns an immutable set holding the single given element.
 */
package postdetail;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class CollectionUtils {
    public static Set setOf(Object object1) {
        return ImmutableSets.of(new Object[]{object1});
    }
}
