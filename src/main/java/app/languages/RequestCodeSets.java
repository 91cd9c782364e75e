/*
 * Builds a two-element set through ImmutableSets; LanguagesFragment uses it for its request codes.
 */
package app.languages;

import app.registration.ImmutableSets;

import java.util.Set;

public abstract class RequestCodeSets {
    
    public static Set of(Object item1, Object item2) {
        return ImmutableSets.of(new Object[]{item1, item2});
    }
}
