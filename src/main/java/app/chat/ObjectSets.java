package app.chat;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class ObjectSets {
    /**
     * Always takes exactly four elements.
     */
    public static Set setOf(Object a, Object b, Object c, Object d) {
        return ImmutableSets.of(new Object[]{a, b, c, d});
    }
}
