package app.profile.edit;

import collections.SetUtils;

import java.util.Set;

public abstract class ImmutableSets {
    /**
     * Wraps the three values into a set, so duplicates collapse.
     */
    public static Set of(Object first, Object second, Object third) {
        return SetUtils.asSet(new Object[]{first, second, third});
    }
}
