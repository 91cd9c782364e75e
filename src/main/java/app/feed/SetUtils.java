package app.feed;

import H4.c_2;

import java.util.Set;

public abstract class SetUtils {

    public static Set of(Object item1, Object item2) {
        // Returns a Set of the two given items.
        return c_2.a(new Object[]{item1, item2});
    }
}
